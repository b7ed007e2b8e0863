/*
 * Extracts every translatable text from an element XML description and writes it out as lines for
 * the gettext workflow. Each writer method sets the language, loads the elements through
 * ElementHandler, takes the filled ElementRepository, and writes per element its name, its help
 * and, for an ElementEntry, each list choice. createText wraps texts as i18n.tr calls in a Java
 * file; createmsgstr writes msgstr lines and createplain writes bare text. Constructing the class
 * sets the static active flag and runs createText in English.
 */
package eu.ralvevo.elmodconfig.main;

import eu.ralvevo.elmodconfig.elements.Element;
import eu.ralvevo.elmodconfig.elements.ElementEntry;
import eu.ralvevo.elmodconfig.elements.ElementHandler;
import eu.ralvevo.elmodconfig.elements.ElementRepository;
import eu.ralvevo.elmodconfig.logger.Logger;

import java.io.FileWriter;
import java.io.PrintWriter;

/**
* <b>Übersetzungen aus XML-Daten extrahieren<b>
* <p>
*/
public class XMLtoGettext implements Constants {
  private ElementRepository repo;
  /**
   * Static and only ever set to true, so isActive reports whether any XMLtoGettext has been
   * constructed in this JVM.
   */
  private static boolean bActive=false;
  
  //###xmlList Konstruktor ########################################################
  public XMLtoGettext(String sIdent) {
    new Config();
    bActive=true;
    
    //erzeugt den msgid (englische XML-Daten)   
    createText(sIdent, "en");
  }
  
//###xmlList laden und Übersetzen ########################################################
  private void createText(String sIdent, String sLang) {  
    new Lang(sLang);
    
    //Xml Datei laden und Elemente erzeugen
    try {
      // A load failure is only logged; the writing below still runs against whatever
      // ElementRepository.get returns.
      new ElementHandler(sIdent);
    }
    catch (Exception ex) {
      Logger.printDebug("LIST ["+ex.getMessage()+"]", DEBUGERROR);
      ex.printStackTrace();
    } 
    
    repo=ElementRepository.get();
    
    Logger.printDebug("LIST "+sIdent, DEBUGINFO);
    
    //PrintOuts
    try {
      // FileWriter replaces any existing file. The path is relative to the working directory, e.g.
      // misc/lang/lang_TT_FusMAR1.03.java for the ident used by main.
      PrintWriter writer=new PrintWriter(new FileWriter("misc/lang/lang_"+sIdent+".java"));

      //Definitionen
      for (int i=0; i<repo.size(); i++) {
        Element element=repo.get(i);

        String text="";
        if (element.getName()!=null && element.getName().length()>0) {
          text="i18n.tr(\"";
          text+=element.getName();
          text+="\");";
        }
        // An empty line is still written for a missing name or help, so every element produces
        // exactly two lines before its list entries. For example, name "Speed", no help and list
        // {"Low", "High"} gives i18n.tr("Speed"); then a blank line, then i18n.tr("Low"); and
        // i18n.tr("High");.
        writer.println(text);
        
        text="";
        if (element.getHelp()!=null && element.getHelp().length()>0) {
          text="i18n.tr(\"";
          text+=element.getHelp();
          text+="\");";
        }
        writer.println(text);

        if (element instanceof ElementEntry) {
          ElementEntry entry=(ElementEntry)element;
          // Only ElementEntry elements with a non-null, non-empty list add lines here.
          if (entry.getList()!=null && entry.getList().length>0) {
            for (int e=0; e<entry.getList().length; e++) {
              text="i18n.tr(\"";      
              text+=entry.getList()[e];
              text+="\");"; 
              writer.println(text); 
            }
          }
        }   
      } //for
      
      writer.close();
    }
    catch (Exception ex) { ex.printStackTrace();}
    
  }

  //###xmlList laden und Übersetzen ########################################################
  private void createmsgstr(String sIdent, String sLang) {  
    new Lang(sLang);
    
    Logger.printDebug("CREATEMSGSTR msgstr_"+sIdent+"_"+sLang+".txt", DEBUGINFO);
    
    //Xml Datei laden und Elemente erzeugen
    try {
      new ElementHandler(sIdent);
    }
    catch (Exception ex) {
      Logger.printDebug("LIST ["+ex.getMessage()+"]", DEBUGERROR);
      ex.printStackTrace();
    } 
    
    repo=ElementRepository.get();
    
    Logger.printDebug("LIST "+sIdent, DEBUGINFO);
    
    //PrintOuts
    try {
      // Same traversal and line layout as createText, but each text becomes a msgstr "..." line in
      // lang/msgstr_<ident>_<lang>.txt.
      PrintWriter writer=new PrintWriter(new FileWriter("lang/msgstr_"+sIdent+"_"+sLang+".txt"));

      //Definitionen
      for (int i=0; i<repo.size(); i++) {
        Element element=repo.get(i);

        String text="";
        if (element.getName()!=null && element.getName().length()>0) {
          text="msgstr \"";
          text+=element.getName();
          text+="\"";
        }
        writer.println(text);
        
        text="";
        if (element.getHelp()!=null && element.getHelp().length()>0) {
          text="msgstr \"";
          text+=element.getHelp();
          text+="\"";
        }
        writer.println(text);

        if (element instanceof ElementEntry) {
          ElementEntry entry=(ElementEntry)element;
          if (entry.getList()!=null && entry.getList().length>0) {
            for (int e=0; e<entry.getList().length; e++) {
              text="msgstr \"";      
              text+=entry.getList()[e];
              text+="\""; 
              writer.println(text); 
            }
          }
        }   
      } //for
      
      writer.close();
    }
    catch (Exception ex) { ex.printStackTrace();}
    
  }

  private void createplain(String sIdent, String sLang) {  
    new Lang(sLang);
    
    Logger.printDebug("CREATEMSGSTR plain_"+sIdent+"_"+sLang+".txt", DEBUGINFO);
    
    //Xml Datei laden und Elemente erzeugen
    try {
      new ElementHandler(sIdent);
    }
    catch (Exception ex) {
      Logger.printDebug("LIST ["+ex.getMessage()+"]", DEBUGERROR);
      ex.printStackTrace();
    } 
    
    repo=ElementRepository.get();
    
    Logger.printDebug("LIST "+sIdent, DEBUGINFO);
    
    //PrintOuts
    try {
      PrintWriter writer=new PrintWriter(new FileWriter("lang/plain_"+sIdent+"_"+sLang+".txt"));

      //Definitionen
      for (int i=0; i<repo.size(); i++) {
        Element element=repo.get(i);

        String text="";
        if (element.getName()!=null && element.getName().length()>0) {
          text=element.getName();
        }
        // Each text is followed by an empty line, so an element without list choices takes four
        // lines and each choice takes two.
        writer.println(text);
        writer.println("");
        
        text="";
        if (element.getHelp()!=null && element.getHelp().length()>0) {
          text=element.getHelp();
        }
        writer.println(text);
        writer.println("");

        if (element instanceof ElementEntry) {
          ElementEntry entry=(ElementEntry)element;
          if (entry.getList()!=null && entry.getList().length>0) {
            for (int e=0; e<entry.getList().length; e++) {
              text=entry.getList()[e];
              writer.println(text); 
              writer.println(""); 
            }
          }
        }   
      } //for
      
      writer.close();
    }
    catch (Exception ex) { ex.printStackTrace();}
    
  }

  // ### main #######################################################################
  public static void main(String[] args) {
    // Resources, configuration and the English language are set up before the constructor loads
    // the element data for the fixed ident.
    new Ressources();
    new Config();
    new Lang("en");
    
    new XMLtoGettext("TT_FusMAR1.03");
  }
  
  //### isActive #########################################################################
  public static boolean isActive() {
    return bActive;
  }
}
