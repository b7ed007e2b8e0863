/*
 * A standalone converter that copies a configuration XML from the config resource folder to
 * <ident>_i18n.xml in the language folder, keeping only the English text. On each line it removes
 * the lang="en" attribute, drops lines tagged German or French, and turns every double quote into
 * a single quote. For example, <t lang="en">Speed</t> becomes <t>Speed</t>.
 */
package eu.ralvevo.elmodconfig.main;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;

public class ConvertToi18n implements Constants {

	private static boolean bActive;

	public ConvertToi18n(String sIdent) {

		try {
			BufferedReader br = new BufferedReader(new FileReader(Ressources.get(RESCONFIG) + sIdent + ".xml"));

			PrintWriter out = new PrintWriter(new FileWriter(Ressources.get(RESLANG) + sIdent + "_i18n.xml"));

			String line;
			do {
				line = br.readLine();
				if (line != null) {
					if (line.contains(" lang=\"en\"")) {
						line = line.replace(" lang=\"en\"", "");
					}
					if (!line.contains("lang=\"de\"")
							&& !line.contains("lang=\"fr\""))
					{
						line = line.replace("\"", "'");
						out.println(line);
					}
				}
			} while (line != null);

			br.close();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void main(String[] args) {

		new Ressources();    // init the path
		// Each ident names one input and output pair. A missing input prints a stack trace, and
		// the remaining idents still run.
		new ConvertToi18n("TT_TMEco2.00");
		new ConvertToi18n("TT_TMPro2.00");
		new ConvertToi18n("TT_Famo1.10");
		new ConvertToi18n("TT_Famo1.11");
		new ConvertToi18n("TT_Famo1.12");
		new ConvertToi18n("TT_3to2.00");
		new ConvertToi18n("TT_BLAIV2.00");
		new ConvertToi18n("TT_FusECO0.91");
		new ConvertToi18n("TT_FusPRO0.91");
		new ConvertToi18n("TT_Bootloader1.03");
	}
	
    public static boolean isActive() {
    	return bActive;
    }
}
