package eu.ralvevo.elmodconfig.main;

import eu.ralvevo.elmodconfig.elements.Element;
import eu.ralvevo.elmodconfig.elements.ElementEntry;
import eu.ralvevo.elmodconfig.elements.ElementHandler;
import eu.ralvevo.elmodconfig.elements.ElementNode;
import eu.ralvevo.elmodconfig.elements.ElementRepository;
import eu.ralvevo.elmodconfig.elements.ElementSeparator;
import eu.ralvevo.elmodconfig.logger.Logger;

import java.io.FileOutputStream;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.DefaultHandler;
import org.xnap.commons.i18n.I18n;

/**
 * This class will generate a HTML listing of all the menu tree, with all possible details.
 * It will be generated for each given TT_ EPROM.
 *
 * Sample calls are in main().
 *
 */
public class ListGenerator implements Constants
    {
    private XMLData xmlData;            /* Data handle that will create the content. */
    private ElementRepository repo;     /* Menu repository */
    /**
     * Set by every constructor and never cleared here, so it stays true once any generator has
     * run.
     */
    private static boolean bActive = false;      /* is the generator running ? */

    private String sIdent;              /* data identifier: ie. TT_TMEco1.11 */
    private String sName;
    private String sVersion;
    /**
     * Taken at construction: the Lang loaded last decides the output language.
     */
    private I18n i18n = Lang.geti18n();

    /**
     * Listgenerator main constructor: will just call the lister, given the data identifier.
     * @param sIdent the main prefix name of the eprom, ie. TT_FusECO1.07
     */
    public ListGenerator(String sIdent)
        {
        bActive = true;
        // A failure to load the elements is only logged; the listing is still written from
        // whatever the repository holds.
        try
            {
            // Call ELEMENT HANDLER
            new ElementHandler(sIdent);
            }
        catch (Exception e)
            {
            Logger.printDebug("LIST [" + e.getMessage() + "]", DEBUGERROR);
            }

        this.sIdent = sIdent;

        // Cuts one character before the dot: "TT_TMEco1.11" gives "TT_TMEco" and sVersion "1.11";
        // "TT_M161.03" gives "TT_M16" and "1.03". An identifier without a dot makes substring
        // throw.
        sName = sIdent.substring(0, sIdent.indexOf(".") - 1);
        if (sName.startsWith("TT_TMEco"))    sName = "TankModule ECO";
        else if (sName.startsWith("TT_TMPro")) sName = "TankModule PRO";
        else if (sName.startsWith("TT_Famo"))  sName = "RalveVo Famo";
        else if (sName.startsWith("TT_TM16"))  sName = "RalveVo M16";
        else if (sName.startsWith("TT_TMEco")) sName = "TankModule ECO";
        else if (sName.startsWith("TT_MARSml"))  sName = "RalveVo Marine Small";
        else if (sName.startsWith("TT_TMStd"))  sName = "TankModule";
        else if (sName.startsWith("TT_BLAIV"))  sName = "RalveVo BlasterIV";
        else if (sName.startsWith("TT_3to"))  sName = "RalveVo 3to";

        sVersion = sIdent.substring(sIdent.indexOf(".") - 1);
        repo = ElementRepository.get();

        Logger.printDebug("LIST " + sIdent, DEBUGINFO);

        xmlData = new XMLData();
        xmlData.WriteData();
        }

    /**
     * Getter to define if the generator is currently running.
     * @return the state of the generator
     */
    public static boolean isActive()
        {
        return ListGenerator.bActive;
        }

    /*
     * Private methods are used to automatically generate the contents of the exported file.
     */

    /**
     * Data handle class: construct the HTML file based on the repository's content.
     */
    private class XMLData extends DefaultHandler
        {
        /**
         * Empty constructor; writing is started by WriteData().
         */
        public XMLData()
            {
            }

        /**
         * Create the file using the HTML creator. Data will be added from the repository methods.
         * @return true when writing succeeded.
         */
        public boolean WriteData()
            {
            try
                {
                // For example "TT_TMEco1.11_de.html", written to the working directory; an
                // existing file is overwritten.
                FileOutputStream fos = new FileOutputStream(sIdent + "_" + Lang.getString() + ".html");

                // Serialised as XML, so the page is emitted as well-formed markup with ISO-8859-1
                // encoding.
                OutputFormat of = new OutputFormat("XML", "ISO-8859-1", true);
                of.setIndent(1);
                of.setIndenting(true);
                XMLSerializer serializer = new XMLSerializer(fos, of);
                ContentHandler hd = serializer.asContentHandler();
                hd.startDocument();
                AttributesImpl atts = new AttributesImpl();

                // The head stays empty; all content goes into the body in the order heading,
                // index, parameters.
                hd.startElement("", "", "html", atts);
                hd.startElement("", "", "head", atts);
                hd.endElement("", "", "head");
                hd.startElement("", "", "body", atts);

                genHead(hd);
                genContentList(hd);
                genContent(hd);

                hd.endElement("", "", "body");
                hd.endElement("", "", "html");
                hd.endDocument();

                fos.close();
                }
            catch (Exception e)
                {
                Logger.printDebug("PRO READDATA write failed [" + e.getMessage() + "/" + sIdent + "]", DEBUGERROR);
                e.printStackTrace();
                // Any failure while writing is reported only through this return value and the
                // log.
                return false;
                }
            return true;
            }

        /**
         * HTML writing helper, used to insert a single line of data, encapsulated in a HTML tag.
         * @param hd characters handler
         * @param sElement HTML technical tag used: p, b, div, a, h1-h4,...
         * @param sValue text to write in between the open/closing tag.
         * @param atts attributes to match the tag.
         * @throws SAXException
         */
        private void setElement(ContentHandler hd, String sElement, String sValue, AttributesImpl atts) throws SAXException
            {
            // atts is passed as given; callers clear it when it should carry no attributes.
            hd.startElement("", "", sElement, atts);
            hd.characters(sValue.toCharArray(), 0, sValue.length());
            hd.endElement("", "", sElement);
            }

        private void setValue(ContentHandler hd, String sValue) throws SAXException
            {
            hd.characters(sValue.toCharArray(), 0, sValue.length());
            }

        /**
         * Write the HTML HEAD data:
         * @param hd characters handler
         * @throws Exception
         */
        private void genHead(ContentHandler hd) throws Exception
            {
            AttributesImpl atts = new AttributesImpl();
            setElement(hd, "h1", sName + " Ver." + sVersion, atts);
            genHR(hd);
            }

        /**
         * Write the indexed list of menu.
         * @param hd characters handler
         * @throws Exception
         */
        private void genContentList(ContentHandler hd) throws Exception
            {
            AttributesImpl atts = new AttributesImpl();
            setElement(hd, "h2", i18n.tr("Menu list"), atts);

            // Only menu nodes are indexed; each links to the anchor of the same name written by
            // genContent.
            for (int i = 0; i < repo.size(); i++)
                {
                Element element = repo.get(i);

                // Menu name line
                if (element instanceof ElementNode)
                    {
                    String sName = repo.get(i).getName();
                    String sAnchor = "#" + sName;

                    hd.startElement("", "", "p", atts);
                    atts.clear();
                    atts.addAttribute("", "", "href", "CDATA", sAnchor);
                    hd.startElement("", "", "a", atts);
                    atts.clear();
                    setValue(hd, sName);
                    hd.endElement("", "", "a");
                    hd.endElement("", "", "p");
                    }
                }
            }

        /**
         * Write the data content of the menu. This data already are well-formated when loaded in repository.
         * Simply list them sequentially and add some HTML tags.
         * @param hd characters handler
         * @throws Exception
         */
        private void genContent(ContentHandler hd) throws Exception
            {
            AttributesImpl atts = new AttributesImpl();
            setElement(hd, "h2", i18n.tr("Parameters"), atts);

            for (int i = 0; i < repo.size(); i++)
                {
                Element element = repo.get(i);

                // Menu name line
                if (element instanceof ElementNode)
                    {
                    String sName = repo.get(i).getName();

                    // No separator before the first element of the page.
                    if (i > 0)
                        {
                        hd.startElement("", "", "p", atts);
                        genHR(hd);
                        hd.endElement("", "", "p");
                        }

                    hd.startElement("", "", "h3", atts);
                    setElement(hd, "b", i18n.tr("Menu:"), atts);
                    atts.clear();
                    atts.addAttribute("", "", "name", "CDATA", sName);
                    setElement(hd, "a", sName, atts);
                    atts.clear();
                    hd.endElement("", "", "h3");
                    }
                else
                // Sub-menu line
                if (element instanceof ElementSeparator)
                    {
                    // Hidden submenus are left out entirely, together with their separator.
                    ElementSeparator elem = (ElementSeparator) repo.get(i);
                    String sName = elem.getName();

                    if (!elem.isHidden())
                        {
                        if (i > 0)
                            {
                            hd.startElement("", "", "p", atts);
                            genHR(hd);
                            hd.endElement("", "", "p");
                            }

                        hd.startElement("", "", "h4", atts);
                        setElement(hd, "b", i18n.tr("Submenu:"), atts);
                        atts.clear();
                        atts.addAttribute("", "", "name", "CDATA", sName);
                        setElement(hd, "a", sName, atts);
                        atts.clear();
                        hd.endElement("", "", "h4");
                        }
                    }
                else
                    {
                    // Parameter line
                    ElementEntry elem = (ElementEntry) repo.get(i);
                    String sName = elem.getName();

                    if (!elem.isHidden())
                        {
                        // name
                        setElement(hd, "p", "", atts);
                        hd.startElement("", "", "div", atts);
                        setElement(hd, "b", i18n.tr("Name: "), atts);
                        setValue(hd, sName);
                        hd.endElement("", "", "div");

                        // Type & min-max data
                        hd.startElement("", "", "div", atts);
                        setElement(hd, "b", i18n.tr("Type: "), atts);

                        // Read-only entries print only "information", without list or range.
                        if (elem.getAccess().isReadOnly())
                            {
                            String sType = i18n.tr("information");
                            setValue(hd, sType);
                            }
                        else
                        if (elem.getList() != null)
                            {
                            String sType;
                            if (elem.getType().isMask())
                                sType = i18n.tr("buttons"); else
                                sType = i18n.tr("List");
                            setValue(hd, sType);

                            hd.startElement("", "", "ul", atts);
                            for (int n = 0; n < elem.getList().length; n++)
                                setElement(hd, "li", elem.getList()[n], atts);
                            hd.endElement("", "", "ul");
                            }
                        else
                            {
                            // Both limits being 0 means no range is shown; min 0 and max 100 give
                            // " (0 - 100)".
                            if (elem.getType().isMask())
                                setValue(hd, i18n.tr("buttons")); else
                                setValue(hd, i18n.tr("number"));
                            if (!((elem.getMin() == 0) && (elem.getMax() == 0)))
                                setValue(hd, " (" + elem.getMin() + " - " + elem.getMax() + ")");
                            }
                        hd.endElement("", "", "div");

                        // Hint tooltip if defined
                        if (elem.getHelp() != null)
                            setElement(hd, "p", elem.getHelp(), atts);
                        genHR(hd);
                        }
                    }
                }
            }

        /**
         * Write an horizontal hair-line, used to separate lines in the created HTML document.
         * @param hd characters handler
         * @throws Exception
         */
        private void genHR(ContentHandler hd) throws Exception
            {
            // The separator is plain text of 30 underscores, not an hr element.
            String hr = "______________________________";
            hd.characters(hr.toCharArray(), 0, hr.length());
            }

        }

    // Main section
    public static void main(String[] args)
        {
        // Ressources must come first: Lang and the element loading read their paths from it.
        new Ressources();   // init the path
        new Config();
        new Lang("en"); // needs dict

        // make the TT_* eprom lists
        new ListGenerator("TT_FusECO1.07");
        new ListGenerator("TT_FusPRO1.07");
        }
    }
