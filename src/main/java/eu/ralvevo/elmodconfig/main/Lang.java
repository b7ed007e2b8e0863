package eu.ralvevo.elmodconfig.main;

import eu.ralvevo.elmodconfig.logger.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;
import org.xnap.commons.i18n.I18n;
import org.xnap.commons.i18n.I18nFactory;
import org.xnap.commons.i18n.I18nManager;

/**
 * Dictionary handler: load data, translate tags
 */
public class Lang implements Constants
    {
    /**
     * Replaced with a fresh table on each successful load; keeps the previous language's entries
     * when a load fails.
     */
    private static Hashtable<String, String> dict;           /* dictionary table of key valued pairs */
    public static Lang lang;                                        /* current dictionary */

    /**
     * Empty string after a failed load.
     */
    public static String sLang;                                     /* current language */
    private static I18n i18n = null;                                /* current i18n */

    /**
     * Dictionary load, with choosing the language. Called from MainFrame.
     * If a language is missing, English will be loaded.
     */
    public Lang()
        {
    // Config must already be loaded; "auto" takes the language of the default JVM locale.
    sLang = Config.getString("language");
    if (sLang.equals("auto"))
      sLang = Locale.getDefault().getLanguage();

    try
      {
      // If this language has no data file, English is tried next; if English is missing too, the
      // program quits.
      load(sLang);
      lang = this;
      }
    catch (MissingResourceException ex)
      {
      Logger.printDebug("LANG: cannot find " + sLang, DEBUGERROR);
      sLang = "en";
      try
        {
        load(sLang);
        lang = this;
        }
      catch (MissingResourceException ex2)
        {
        Logger.printDebug("LANG: cannot find " + sLang, DEBUGERROR);
        lang = null;
        sLang = "";
        Common.quitOnError("No language data!");
        }
      }
        }

    /**
     * Dictionary load, with choosing the language from parameter. Called from MainFrame and ListGenerator
     * @param lng Language symbol
     */
    public Lang(String lng)
        {
        // On failure the previous dictionary and i18n stay in place; only sLang and lang are
        // cleared.
        try
            {
            load(lng);
            sLang = lng;
            lang = this;
            }
        catch (MissingResourceException ex)
            {
            Logger.printDebug("LANG: cannot find " + lng, DEBUGERROR);
            sLang = "";
            lang = null;
            }
        }

    /**
     * Load a language dictionary.
     * @param sLang ISO-639 language name to load
     * @throws MissingResourceException, when data file is missing
     */
    private void load(String sLang) throws MissingResourceException
      {
      // For "de" this reads "<app>/data/lang/lang_de.xml". Ressources must be initialised first.
      File file = new File(Ressources.get(RESLANG) + LANGPREFIX + sLang + ".xml");
      // The thrown exception carries no detail; callers only use its type to choose a fallback.
      if (!file.exists())
          throw new MissingResourceException(null, null, null);

      // New table before parsing, so keys from a previously loaded language do not leak into this
      // one.
      dict = new Hashtable<String, String>();
      new XMLData(file);

      I18nManager.getInstance().setDefaultLocale(new Locale(sLang));
      // The i18n of MainFrame's package in the language just loaded; no window is needed.
      i18n = I18nFactory.getI18n(MainFrame.class, new Locale(sLang));

      Logger.printDebug("LANG: current language is " + sLang, DEBUGINFO);
      }

    /**
     * Get the i18n handler for the current language.
     * @return Current i18n handler.
     */
    public static I18n geti18n()
        {
        return i18n;
        }

    /**
     * Get the current language chosen.
     * @return ISO-639 language name.
     */
    public static String getString()
        {
        return sLang;
        }

    /**
     * Translation routine: look to the entry from corresponding dictionary and return the result.
     * @param request translation input INDEX
     * @return translation output data
     */
    public static String tr(String request)
        {
        String response = dict.get(request);
        if(response == null)
            return request;
        return response;
        }

    /**
     * XML parser (internal class) that fills the dictionary data.
     */
    private class XMLData extends DefaultHandler
        {
        private String sKey;
        private String sText;
        private String sData;
        private File file;

        /**
         * Main Constructor, loads the data using ReadData() function
         * @param file File to be loaded
         */
        public XMLData(File file)
            {
            this.file = file;
            ReadData();
            }

        /**
         * Start loading data
         */
        public void ReadData()
            {
            // Parse and I/O errors below are only printed, so a broken file still counts as
            // loaded, with whatever entries were read before the error.
            XMLReader xmlReader = null;
            InputStreamReader fileReader = null;

            try
                {
                xmlReader = XMLReaderFactory.createXMLReader();
                }
            catch(Exception e)
                {
                e.printStackTrace();
                return;
                }

            xmlReader.setContentHandler(this);
            xmlReader.setErrorHandler(this);

            // external entities are not needed for the dictionary files
            try
                {
                xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                }
            catch(SAXException e)
                {
                e.printStackTrace();
                }

            try
                {
                // The file is always decoded as Latin-1; passing a character stream makes the
                // parser ignore any encoding in the XML declaration.
                fileReader = new InputStreamReader(new FileInputStream(file),"ISO-8859-1");
                }
            catch(FileNotFoundException e)
                {
                e.printStackTrace();
                return;
                }
            catch(IOException e)
                {
                e.printStackTrace();
                return;
                }

            try
                {
                xmlReader.parse(new InputSource(fileReader));
                }
            catch(SAXException e)
                {
                e.printStackTrace();
                }
            catch(IOException e)
                {
                e.printStackTrace();
                }
            finally
                {
                try
                    {
                    fileReader.close();
                    }
                catch(IOException e)
                    {
                    }
                }
            }

        @Override
        public void startDocument()
            {
            }

        @Override
        public void endDocument()
            {
            }

        /**
         * start XML element read: new key pair starts
         */
        @Override
        public void startElement(String uri, String name, String qName,  Attributes atts)
            {
            // Text is collected per element; opening any element discards what was read before.
            sData = new String();

            if (name.equals("entry"))
                {
                // Reset per entry, so an entry without a text element falls back to its key.
                sKey = null;
                sText = null;
                }
            }

        /**
         * end XML element read: replace placeholders and brackets of key, value pairs and insert them to the dictionary data
         */
        @Override
        public void endElement(String uri, String name, String qName)
            {
            if (name.equals("key"))
                sKey = sData;
            if (name.equals("text"))
                sText = sData;
            // Each entry needs a key: Hashtable rejects a null key.
            if (name.equals("entry"))
              {
              if (sText == null)
                sText = sKey;
              sText = sText.replace("$VER$", Constants.VERSION);
              // Square brackets stand in for angle brackets, so markup can be stored without XML
              // escaping: "[b]Hi[/b]" becomes "<b>Hi</b>".
              sText = sText.replace("[", "<");
              sText = sText.replace("]", ">");
              dict.put(sKey, sText);
              }
            }

        @Override
        public void characters(char[] ch, int start, int length)
            {
            // The parser may deliver one text node in several chunks, so chunks are appended, not
            // assigned.
            String sChars = new String(ch, start, length);

            sData += sChars;
            }
        }
    }
