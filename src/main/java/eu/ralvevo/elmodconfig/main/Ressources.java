package eu.ralvevo.elmodconfig.main;

import java.io.File;
import java.net.URLDecoder;

/**
 * Static path handler.
 * This class is instantiated at startup and determines the application path. Basically,
 * resources are located in directory given by this routine. ie: data/icon = "RESOURCE_PATH/data/icon"
 *
 * In case of running from the IDE, the path up to the /bin/ directory is used.
 * In case of running from official jar/exe type, the directory of the jar/exe is used.
 */
public class Ressources implements Constants
    {
    private static String sAppliPath = null;    /*< appli path from MainFrame context*/

    public Ressources()
        {
        /** Path value of the application, taken from the location of the MainFrame class */
        try
            {
            sAppliPath = MainFrame.class.getProtectionDomain().getCodeSource().getLocation().getPath();
            }
        catch (Exception e)
            {
            // Fallback: the first classpath entry.
            sAppliPath = System.getProperty("java.class.path").split(File.pathSeparator)[0];
            }

        // Cuts the path just before the file name: "/opt/app/RalveVoConfig.jar" gives "/opt/app/".
        if (sAppliPath.indexOf("RalveVoConfig.jar") != -1)    // jar mode
            sAppliPath = sAppliPath.substring(0, sAppliPath.indexOf("RalveVoConfig.jar"));    // remove the application name
        else
        if (sAppliPath.indexOf("RalveVoConfig.exe") != -1)    // exe mode
            sAppliPath = sAppliPath.substring(0, sAppliPath.indexOf("RalveVoConfig.exe"));    // remove the application name
        else
        if (sAppliPath.toLowerCase().indexOf("/bin/") != -1)
            sAppliPath = sAppliPath.substring(0, sAppliPath.toLowerCase().indexOf("/bin/") ) + "/"; // EclipseIDE: remove all "/bin/*" content of path
        else
            sAppliPath = new File(sAppliPath).getParent() + "/";    // another jar or classes folder: the folder above it

        // Location paths are URL-encoded; "+" stays a plus sign.
        try
            {
            sAppliPath = URLDecoder.decode(sAppliPath.replace("+", "%2B"), "UTF-8");    // path may include escaped characters which need to be restored
            }
        catch (Exception e)
            {
            }
        System.out.println("RESSOURCES: appli path " + sAppliPath);
        }

    public static String get(String sRes)
        {
        String sRet = sAppliPath + "/" + sRes + "/";
        // Applied twice because one pass turns "///" only into "//". "/opt/app/" + "/" +
        // "data/lang" gives "/opt/app/data/lang/"; the result always ends with "/".
        sRet = sRet.replace("//", "/");
        sRet = sRet.replace("//", "/");
        return sRet;
        }
    }
