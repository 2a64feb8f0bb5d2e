/*
 * Keeps a static table of operator service codes, dial strings such as '*70#'. Each has a label, a
 * description and, for codes that embed a number, a regex that recognises the dialled form. The
 * static initializer builds the table from the fields above it, and those fields read their
 * descriptions through a_2.d().getString, so the class can only load once that call succeeds.
 * PhoneNumbers uses determineServiceType to classify URIs, lookupText to describe them and the
 * caller-hidden command to detect or strip it. lookupLabel and the getters give callers the labels
 * and individual Cmd entries.
 */
package it.ixdevex.tiphone.utils;

import org.fenvavia.ngn.a_2;

import java.util.HashMap;

import it.ixdevex.tiphone.R;

public class ServiceCodes {

    public static final String TAG = ServiceCodes.class.getCanonicalName();


    /**
     * Keyed by command label, so each getter returns the entry registered under the matching label
     * field. initCommands fills it.
     */
    private static HashMap<String, Cmd> COMMANDS = null;

    /**
     * Identificazione numero chiamante
     */

    private static String CALLER_HIDDEN_LABEL = "Chiamante Nascosto";
    /**
     * PhoneNumbers reads this code to detect hidden-caller dialling and to strip it.
     */
    private static String CALLER_HIDDEN_CODE = "*67#";
    private static String CALLER_HIDDEN_TEXT = org.fenvavia.ngn.utils.StringUtils.emptyText();


    /**
     * Blocco chiamate modalita DND
     */

    private static String DND_ACTIVATE_LABEL = "Blocco chiamate attivazione";
    private static String DND_ACTIVATE_CODE = "*70#";
    /**
     * Description texts are read once, when the class loads, and never read again.
     */
    private static String DND_ACTIVATE_TEXT = a_2.d().getString(R.string.string_sts_dnd_enable);

    private static String DND_QUERY_LABEL = "Blocco chiamate verifica stato";
    private static String DND_QUERY_CODE = "*#70#";
    private static String DND_QUERY_TEXT = a_2.d().getString(R.string.string_sts_dnd_query);

    private static String DND_DEACTIVATE_LABEL = "Blocco chiamate disattivazione";
    private static String DND_DEACTIVATE_CODE = "#70#";
    private static String DND_DEACTIVATE_TEXT = a_2.d().getString(R.string.string_sts_dnd_disable);


    /**
     * Deviazione chiamate modalita CFU
     */

    private static String CFU_ACTIVATE_LABEL = "Devia sempre attivazione";
    /**
     * In an activation code, 'N' is a placeholder for formatCode, so real dialled strings are
     * recognised through the pattern instead. For example, '*21*+39061234#' matches CFU_PATTERN.
     */
    private static String CFU_ACTIVATE_CODE = "*21*N#";
    private static String CFU_ACTIVATE_TEXT = a_2.d().getString(R.string.string_sts_cdiv_enable);

    private static String CFU_PATTERN = "\\*21\\*\\+?[0-9]*\\#";

    private static String CFU_QUERY_LABEL = "Devia sempre verifica stato";
    private static String CFU_QUERY_CODE = "*#21#";
    private static String CFU_QUERY_TEXT = a_2.d().getString(R.string.string_sts_cdiv_query);

    private static String CFU_DEACTIVATE_LABEL = "Devia sempre disattivazione";
    private static String CFU_DEACTIVATE_CODE = "#21#";
    private static String CFU_DEACTIVATE_TEXT = a_2.d().getString(R.string.string_sts_cdiv_disable);


    /**
     * Deviazione chiamate modalita CFB
     */

    private static String CFB_ACTIVATE_LABEL = "Devia se occupato attivazione";
    private static String CFB_ACTIVATE_CODE = "*22*N#";
    private static String CFB_ACTIVATE_TEXT = a_2.d().getString(R.string.string_sts_cdiv_enable);

    private static String CFB_PATTERN = "\\*22\\*\\+?[0-9]*\\#";

    private static String CFB_QUERY_LABEL = "Devia se occupato verifica stato";
    private static String CFB_QUERY_CODE = "*#22#";
    private static String CFB_QUERY_TEXT = a_2.d().getString(R.string.string_sts_cdiv_query);

    private static String CFB_DEACTIVATE_LABEL = "Devia se occupato disattivazione";
    private static String CFB_DEACTIVATE_CODE = "#22#";
    private static String CFB_DEACTIVATE_TEXT = a_2.d().getString(R.string.string_sts_cdiv_disable);


    /**
     * Deviazione chiamate modalita CFNR
     */

    private static String CFNR_ACTIVATE_LABEL = "Devia se non risponde attivazione";
    private static String CFNR_ACTIVATE_CODE = "*23*N*S#";
    private static String CFNR_ACTIVATE_TEXT = a_2.d().getString(R.string.string_sts_cdiv_enable);

    /**
     * Two numeric parts: a target after '*23*' with an optional '+', then a second run of digits,
     * as in '*23*061234*20#'.
     */
    private static String CFNR_PATTERN = "\\*23\\*\\+?[0-9]*\\*[0-9]*\\#";

    private static String CFNR_QUERY_LABEL = "Devia se non risponde verifica stato";
    private static String CFNR_QUERY_CODE = "*#23#";
    private static String CFNR_QUERY_TEXT = a_2.d().getString(R.string.string_sts_cdiv_query);

    private static String CFNR_DEACTIVATE_LABEL = "Devia se non risponde disattivazione";
    private static String CFNR_DEACTIVATE_CODE = "#23#";
    private static String CFNR_DEACTIVATE_TEXT = a_2.d().getString(R.string.string_sts_cdiv_disable);

    /**
     * Deviazione chiamate modalita CF NOT REACHABLE
     */

    private static String CFNL_ACTIVATE_LABEL = "Devia se non raggiungibile attivazione";
    private static String CFNL_ACTIVATE_CODE = "*24*N#";
    private static String CFNL_ACTIVATE_TEXT = a_2.d().getString(R.string.string_sts_cdiv_enable);

    private static String CFNL_PATTERN = "\\*24\\*\\+?[0-9]*\\#";

    private static String CFNL_QUERY_LABEL = "Devia se non raggiungibile verifica stato";
    private static String CFNL_QUERY_CODE = "*#24#";
    private static String CFNL_QUERY_TEXT = a_2.d().getString(R.string.string_sts_cdiv_query);

    private static String CFNL_DEACTIVATE_LABEL = "Devia se non raggiungibile disattivazione";
    private static String CFNL_DEACTIVATE_CODE = "#24#";
    private static String CFNL_DEACTIVATE_TEXT = a_2.d().getString(R.string.string_sts_cdiv_disable);



    /**
     * Comandi STC
     */

    private static String STC_ACTIVATE_LABEL = "STC attivazione";
    private static String STC_ACTIVATE_CODE = "*63#";
    private static String STC_ACTIVATE_TEXT = a_2.d().getString(R.string.string_stc_enable);

    private static String STC_QUERY_LABEL = "STC verifica stato";
    private static String STC_QUERY_CODE = "*#63#";
    private static String STC_QUERY_TEXT = a_2.d().getString(R.string.string_stc_query);

    private static String STC_DEACTIVATE_LABEL = "STC disattivazione";
    private static String STC_DEACTIVATE_CODE = "#63#";
    private static String STC_DEACTIVATE_TEXT = a_2.d().getString(R.string.string_stc_disable);

    /**
     * STC se non risponde
     */

    private static String STC_NOANSWER_ACTIVATE_LABEL = "STC se non risponde attivazione";
    /**
     * buildStcNoAnswerCommand replaces 'S', so passing '20' dials '*61**20#'.
     */
    private static String STC_NOANSWER_ACTIVATE_CODE = "*61**S#";
    private static String STC_NOANSWER_ACTIVATE_TEXT = a_2.d().getString(R.string.string_stc_enable);
    /**
     * Whole-string form of the no-answer code. '*61**20#' matches, and so does '*61**#', because
     * the digits may be absent.
     */
    private static String STC_NOANSWER_PATTERN = "\\*61\\*\\*[0-9]*\\#";

    private static String STC_NOANSWER_DEACTIVATE_LABEL = "STC se non risponde disattivazione";
    /**
     * '#63*1#' does not contain STC_DEACTIVATE_CODE '#63#', so determineServiceType needs a
     * separate check for it.
     */
    private static String STC_NOANSWER_DEACTIVATE_CODE = "#63*1#";
    private static String STC_NOANSWER_DEACTIVATE_TEXT = a_2.d().getString(R.string.string_stc_disable);

    /**
     * STC se occupato
     */

    private static String STC_BUSY_ACTIVATE_LABEL = "STC se occupato attivazione";
    private static String STC_BUSY_ACTIVATE_CODE = "*63*2#";
    private static String STC_BUSY_ACTIVATE_TEXT = a_2.d().getString(R.string.string_stc_enable);


    private static String STC_BUSY_DEACTIVATE_LABEL = "STC se occupato disattivazione";
    private static String STC_BUSY_DEACTIVATE_CODE = "#63*2#";
    private static String STC_BUSY_DEACTIVATE_TEXT = a_2.d().getString(R.string.string_stc_disable);

    /**
     * STC ascolta
     */

    private static String STC_LISTEN_LABEL = "STC ascolta";
    private static String STC_LISTEN_CODE = "*#64#";
    private static String STC_LISTEN_TEXT = a_2.d().getString(R.string.string_stc_check);

    static {

        // This block runs after every static field above it has been assigned, because static
        // initializers execute in textual order. Moving it above them would register null codes
        // and texts.
        initCommands();
    }

    /**
     * HashMap.put replaces any earlier entry with the same label, so labels must stay unique.
     */
    private static void registerCommand(String key, String code, String text) {

        COMMANDS.put(key, new Cmd(key, code, text));
    }

    private static void registerPatternCommand(String key, String code, String text, String pattern) {

        COMMANDS.put(key, new Cmd(key, code, text, pattern));
    }

    /**
     * Each getter returns the shared Cmd instance held in COMMANDS, not a copy.
     */
    public static ServiceCodes.Cmd getCallerHiddenCommand() {

        return COMMANDS.get(CALLER_HIDDEN_LABEL);
    }

    public static ServiceCodes.Cmd getDndActivateCommand() {

        return COMMANDS.get(DND_ACTIVATE_LABEL);
    }

    public static ServiceCodes.Cmd getDndDeactivateCommand() {

        return COMMANDS.get(DND_DEACTIVATE_LABEL);
    }

    public static ServiceCodes.Cmd getDndQueryCommand() {

        return COMMANDS.get(DND_QUERY_LABEL);
    }

    public static ServiceCodes.Cmd getStcActivateCommand() {

        return COMMANDS.get(STC_ACTIVATE_LABEL);
    }

    public static ServiceCodes.Cmd getStcBusyActivateCommand() {

        return COMMANDS.get(STC_BUSY_ACTIVATE_LABEL);
    }

    public static ServiceCodes.Cmd getStcDeactivateCommand() {

        return COMMANDS.get(STC_DEACTIVATE_LABEL);
    }

    public static ServiceCodes.Cmd getStcNoAnswerDeactivateCommand() {

        return COMMANDS.get(STC_NOANSWER_DEACTIVATE_LABEL);
    }

    public static ServiceCodes.Cmd getStcBusyDeactivateCommand() {

        return COMMANDS.get(STC_BUSY_DEACTIVATE_LABEL);
    }

    public static ServiceCodes.Cmd getStcQueryCommand() {

        return COMMANDS.get(STC_QUERY_LABEL);
    }

    public static ServiceCodes.Cmd getStcListenCommand() {

        return COMMANDS.get(STC_LISTEN_LABEL);
    }

    private static void initCommands() {

        // The null check lets a repeated call reuse the map, with entries overwritten by label.
        if (COMMANDS == null) {

            COMMANDS = new HashMap<String, Cmd>();
        }

        registerCommand(CALLER_HIDDEN_LABEL, CALLER_HIDDEN_CODE, CALLER_HIDDEN_TEXT);
        registerCommand(DND_ACTIVATE_LABEL, DND_ACTIVATE_CODE, DND_ACTIVATE_TEXT);
        registerCommand(DND_QUERY_LABEL, DND_QUERY_CODE, DND_QUERY_TEXT);
        registerCommand(DND_DEACTIVATE_LABEL, DND_DEACTIVATE_CODE, DND_DEACTIVATE_TEXT);

        registerPatternCommand(CFU_ACTIVATE_LABEL, CFU_ACTIVATE_CODE, CFU_ACTIVATE_TEXT, CFU_PATTERN);
        registerCommand(CFU_QUERY_LABEL, CFU_QUERY_CODE, CFU_QUERY_TEXT);
        registerCommand(CFU_DEACTIVATE_LABEL, CFU_DEACTIVATE_CODE, CFU_DEACTIVATE_TEXT);

        registerPatternCommand(CFB_ACTIVATE_LABEL, CFB_ACTIVATE_CODE, CFB_ACTIVATE_TEXT, CFB_PATTERN);
        registerCommand(CFB_QUERY_LABEL, CFB_QUERY_CODE, CFB_QUERY_TEXT);
        registerCommand(CFB_DEACTIVATE_LABEL, CFB_DEACTIVATE_CODE, CFB_DEACTIVATE_TEXT);

        registerPatternCommand(CFNR_ACTIVATE_LABEL, CFNR_ACTIVATE_CODE, CFNR_ACTIVATE_TEXT, CFNR_PATTERN);
        registerCommand(CFNR_QUERY_LABEL, CFNR_QUERY_CODE, CFNR_QUERY_TEXT);
        registerCommand(CFNR_DEACTIVATE_LABEL, CFNR_DEACTIVATE_CODE, CFNR_DEACTIVATE_TEXT);

        registerPatternCommand(CFNL_ACTIVATE_LABEL, CFNL_ACTIVATE_CODE, CFNL_ACTIVATE_TEXT, CFNL_PATTERN);
        registerCommand(CFNL_QUERY_LABEL, CFNL_QUERY_CODE, CFNL_QUERY_TEXT);
        registerCommand(CFNL_DEACTIVATE_LABEL, CFNL_DEACTIVATE_CODE, CFNL_DEACTIVATE_TEXT);

        registerCommand(STC_ACTIVATE_LABEL, STC_ACTIVATE_CODE, STC_ACTIVATE_TEXT);
        registerCommand(STC_QUERY_LABEL, STC_QUERY_CODE, STC_QUERY_TEXT);
        registerCommand(STC_DEACTIVATE_LABEL, STC_DEACTIVATE_CODE, STC_DEACTIVATE_TEXT);

        registerPatternCommand(STC_NOANSWER_ACTIVATE_LABEL, STC_NOANSWER_ACTIVATE_CODE, STC_NOANSWER_ACTIVATE_TEXT, STC_NOANSWER_PATTERN);
        registerCommand(STC_NOANSWER_DEACTIVATE_LABEL, STC_NOANSWER_DEACTIVATE_CODE, STC_NOANSWER_DEACTIVATE_TEXT);

        registerCommand(STC_BUSY_ACTIVATE_LABEL, STC_BUSY_ACTIVATE_CODE, STC_BUSY_ACTIVATE_TEXT);
        registerCommand(STC_BUSY_DEACTIVATE_LABEL, STC_BUSY_DEACTIVATE_CODE, STC_BUSY_DEACTIVATE_TEXT);

        registerCommand(STC_LISTEN_LABEL, STC_LISTEN_CODE, STC_LISTEN_TEXT);
    }

    /**
     * Fills the no-answer activation code and wraps it in a new Cmd that is not added to COMMANDS
     * and has an empty pattern. Passing '20' gives '*61**20#', which still matches
     * STC_NOANSWER_PATTERN in lookups.
     */
    public static ServiceCodes.Cmd buildStcNoAnswerCommand(String numero) {

        String code = COMMANDS.get(ServiceCodes.STC_NOANSWER_ACTIVATE_LABEL).formatCode("", numero);

        Cmd cmd = new Cmd(ServiceCodes.STC_NOANSWER_ACTIVATE_LABEL, code, ServiceCodes.STC_NOANSWER_ACTIVATE_TEXT);

        return cmd;
    }

    public enum ServiceType {

        STS, STC, NONE
    }

    /**
     * Metodo utilizzato per determinare le categoria del servizio associato ad un numero.
     *
     * @param numero Numero di telefono da analizzare
     * @return Tipo STC, STS o NONE.
     */
    public static ServiceType determineServiceType(String numero) {

        ServiceType type = ServiceType.NONE;

        // Decoding '%23' here makes '*63%23' and '*63#' compare alike in the contains checks
        // below.
        String test_sip_uri = numero.replace("%23", "#");

        String sip_user = PhoneNumbers.stripSipUri(test_sip_uri);

        // STC codes are tried before the generic STS rule because they also start with '*' or '#'
        // and end with '#'. For example, '*#63#' contains '#63#' and is classed as STC.
        if (test_sip_uri.contains(STC_LISTEN_CODE)) {

            type = ServiceType.STC;

        } else if (test_sip_uri.contains(STC_ACTIVATE_CODE)) {

            type = ServiceType.STC;

        } else if (test_sip_uri.contains(STC_DEACTIVATE_CODE)) {

            type = ServiceType.STC;

        } else if (test_sip_uri.contains(STC_QUERY_CODE)) {

            type = ServiceType.STC;

        } else if (test_sip_uri.contains(STC_NOANSWER_ACTIVATE_CODE.substring(0, 5))) {

            type = ServiceType.STC;

        } else if (test_sip_uri.contains(STC_NOANSWER_DEACTIVATE_CODE)) {

            type = ServiceType.STC;

        } else if (test_sip_uri.contains(STC_BUSY_ACTIVATE_CODE)) {

            type = ServiceType.STC;

        } else if (test_sip_uri.contains(STC_BUSY_DEACTIVATE_CODE)) {

            type = ServiceType.STC;

        } else if (sip_user.startsWith("*") || sip_user.startsWith("#")) {

            if (sip_user.endsWith("#")) {

                type = ServiceType.STS;
            }
        }

        return type;
    }

    /**
     * Metodo utilizzato per ottenere una etichetta riconoscibile dal numero chiamato.
     *
     * @param numero uri della chiamata in uscita
     * @return Stringa con l'etichetta della chiamata.
     */
    public static String lookupLabel(String numero) {

        String label = "";

        String sip_user = PhoneNumbers.stripSipUri(numero);

        // Stops at the first command whose code equals the user part, ignoring case, or whose
        // pattern matches all of it. '*#70#' gives 'Blocco chiamate verifica stato', '*21*061234#'
        // gives 'Devia sempre attivazione', and no match gives an empty string. keySet order is
        // unspecified, so if several commands matched, which one wins would not be fixed.
        for (String chiave : COMMANDS.keySet()) {

            Cmd cmd = COMMANDS.get(chiave);

            if (cmd.getCode().equalsIgnoreCase(sip_user) || sip_user.matches(cmd.getPattern())) {
                label = cmd.getLabel();
                break;
            }
        }

        return label;
    }


    /**
     * Metodo utilizzato per ottenere una descrizione del servizio associato al numero chiamato.
     *
     * @param numero uri della chiamata in uscita
     * @return Stringa con la descrizione del servizio.
     */
    public static String lookupText(String numero) {

        String text = "";

        String sip_user = PhoneNumbers.stripSipUri(numero);

        // Same scan as lookupLabel, but it returns the description. Several commands share one
        // description resource, so '*21*061234#' and '*22*061234#' both yield the
        // string_sts_cdiv_enable text.
        for (String chiave : COMMANDS.keySet()) {

            Cmd cmd = COMMANDS.get(chiave);

            if (cmd.getCode().equalsIgnoreCase(sip_user) || sip_user.matches(cmd.getPattern())) {

                text = cmd.getText();

                break;
            }
        }

        return text;
    }

    /**
     * One entry of the table. The label doubles as the map key, the code is the dial string with
     * optional 'N' and 'S' placeholders, and the pattern is empty for commands recognised by their
     * exact code.
     */
    public static class Cmd {
        String label;
        String code;
        String text;
        String pattern;

        /**
         * Plain commands get an empty pattern rather than null, so lookupLabel and lookupText can
         * call matches on every entry.
         */
        public Cmd(String label, String code, String text) {
            this.label = label;
            this.code = code;
            this.text = text;
            this.pattern = "";
        }

        public Cmd(String label, String code, String text, String pattern) {

            this(label, code, text);
            this.pattern = pattern;
        }

        public String getText() {

            return this.text;
        }

        public String getPattern() {

            return this.pattern;
        }

        /**
         * Getter della proprietà label
         *
         * @return Stringa con l'etichetta del comando.
         */
        public String getLabel() {

            return this.label;
        }

        public String getCode() {

            return this.code;
        }

        /**
         * Replaces every 'N' with prefisso, then every 'S' with numero. For the CFNR code
         * '*23*N*S#' with '061234' and '20' this gives '*23*061234*20#'. An 'S' inside prefisso
         * would be replaced too.
         */
        private String formatCode(String prefisso, String numero) {

            return code.replace("N", prefisso).replace("S", numero);
        }
    }
}
