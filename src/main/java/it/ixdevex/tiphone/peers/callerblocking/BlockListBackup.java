/*
 * Saves the caller-blocking filters for a TGU/CLI pair as JSON in one of the fixed slot files
 * listed in FileHelperBackupAgent.fileNames, inside the app's files directory. backupFilters
 * reuses the slot whose JSON already holds that pair; otherwise writeToOldestBackup takes the
 * first missing slot or the existing one with the earliest "Timestamp". writeFiltersToFile writes
 * the export produced by CallersBlockingManager2 and then calls BackupManager.dataChanged so
 * Android schedules a backup. The mutating entry points lock on MainActivity.EMPTY_ARRAY; Java
 * monitors are reentrant, so the nested lock in writeToOldestBackup does not block. filterPeers
 * keeps only peers that use the modern protocol.
 */
package it.ixdevex.tiphone.peers.callerblocking;

import android.app.backup.BackupManager;

import it.ixdevex.tiphone.data.FileHelperBackupAgent;
import it.ixdevex.tiphone.managers.AccountManager2;
import it.ixdevex.tiphone.peers.CallersBlockingManager2;
import it.ixdevex.tiphone.peers.Peer;
import it.ixdevex.tiphone.ui.activities.MainActivity;
import it.ixdevex.tiphone.utils.DateHelper;
import it.ixdevex.tiphone.utils.PhoneNumbers;

import org.fenvavia.ngn.a_2;
import org.fenvavia.ngn.utils.NgnLogger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class BlockListBackup {
    private final static String logTag = BlockListBackup.class.getCanonicalName();


    /**
     * When peers is null, the manager's full list is used instead. Results go into a new list in
     * the original order, and the input list is not modified.
     */
    public static ArrayList<Peer> filterPeers(ArrayList<Peer> peers) {
        if(peers==null) peers = CallersBlockingManager2.getInstance(a_2.d()).getPeers();
        ArrayList<Peer> modernPeers = new ArrayList<>();

        for (Peer peer : peers) {
            if(peer.isModernProtocol()) modernPeers.add(peer);
        }

        return modernPeers;
    }

    public static ArrayList<Peer> getFilteredPeers() {
        return filterPeers(null);
    }

    /**
     * Called after every write or delete so the Android backup service knows the files changed and
     * runs the backup agent later.
     */
    private static void notifyBackupChanged() {
        new BackupManager(a_2.d()).dataChanged();
    }


    /**
     * Cerca un file di backup nella cartella files dell'app.
     * Se trova il file relativo a questo TGU/CLI, sovrascrive quello.
     * Se non lo trova, scrive su un file non ancora esistente o su quello più vecchio.
     */
    public static void backupFilters(String TGU, String CLI) {
        try {
            synchronized (MainActivity.EMPTY_ARRAY) {
                File file = findBackupFile(TGU, CLI);
                // No slot holds this TGU/CLI pair, so a free slot or the oldest one is chosen.
                if (file==null) {
                    writeToOldestBackup(TGU, CLI);
                } else {
                    writeFiltersToFile(TGU, CLI, file);
                }
            }
        } catch (Exception ex) {
            NgnLogger.logException(logTag, ex);
        }
    }


    private static Date readTimestamp(File file) throws ParseException, JSONException {
        Date timestamp = new Date();

        JSONObject jsonObj = readBackupJson(file);

        // When the key is absent the timestamp stays at the current time, so writeToOldestBackup,
        // whose threshold was set to an earlier "now", never picks that file as oldest.
        if(jsonObj.has("Timestamp"))
            timestamp = DateHelper.parseUtc(jsonObj.getString("Timestamp"));

        return timestamp;
    }


    /**
     * Controlla se esiste, fra i file di backup, un
     * backup relativo a questo TGU/CLI.
     * @return il file di backup se esiste, null altrimenti
     */
    public static File findBackupFile(String TGU, String CLI) throws IOException, JSONException {

        // Slots are checked in fileNames order and the first match wins. Missing files are
        // skipped, and a parse error propagates to the caller.
        for (String fileName: FileHelperBackupAgent.fileNames) {

            File file = new File(a_2.d().getFilesDir(), fileName);

            if (file.exists()) {
                StringBuilder content = new StringBuilder();
                BufferedReader reader = new BufferedReader(new FileReader(file));
                String currentLine;

                while ((currentLine = reader.readLine()) != null) {
                    content.append(currentLine).append("\n");
                }

                JSONObject jsonObj = new JSONObject(content.toString());

                // JSONObject.get throws if a key is missing. String.equals matches only when the
                // stored value is a String with the same text.
                if(TGU.equals(jsonObj.get("TGU")) && CLI.equals(jsonObj.get("CLI"))) {
                    return file;
                }
            }
        }

        return null;
    }

    public static String getBackupFileName() {
        return "timtelefono-"
                + PhoneNumbers.stripItalianPrefix(AccountManager2.getInstance().getCli())
                + ".tfl";
    }

    public static void deleteBackup(String TGU, String CLI) {
        try {
            synchronized (MainActivity.EMPTY_ARRAY) {
                File file = findBackupFile(TGU, CLI);
                file.delete();
                notifyBackupChanged();
            }
        } catch (Exception ex) {
            NgnLogger.logException(logTag, ex);
        }
    }


    /**
     * Scrive i filtri sul primo file di backup non ancora esistente
     * o, se esistono tutti, sul più vecchio fra i file di backup
     */
    public static void writeToOldestBackup(String TGU, String CLI) {
        // After the loop, a non-null currentFile means the loop stopped at a slot that does not
        // exist yet.
        File currentFile = null;

        // Starting at the current time means only files stamped earlier than now can be chosen as
        // the oldest.
        Date oldestTimestamp = new Date();
        String fileToWriteOn = "";

        try {
            synchronized (MainActivity.EMPTY_ARRAY) {

                for (String fileName : FileHelperBackupAgent.fileNames) {

                    currentFile = new File(a_2.d().getFilesDir(), fileName);

                    // A missing slot is used right away, so free slots take precedence over
                    // overwriting.
                    if (!currentFile.exists())
                        break;

                    Date currentFileTimestamp = readTimestamp(currentFile);

                    if (currentFileTimestamp.before(oldestTimestamp)) {
                        oldestTimestamp = currentFileTimestamp;
                        fileToWriteOn = fileName;
                    }

                    // Cleared so that if every slot exists, the null value sends control to the
                    // oldest-file fallback. Example: A at 10:00, B at 9:00, C missing gives C; if
                    // C exists at 11:00, B is overwritten.
                    currentFile = null;
                }

                if (currentFile == null) {
                    currentFile = new File(a_2.d().getFilesDir(), fileToWriteOn);
                }

                writeFiltersToFile(TGU, CLI, currentFile);
            }
        } catch (Exception ex) {
            NgnLogger.logException(logTag, ex);
        }
    }


    /**
     * Returns null when the file is null, missing, unreadable or not valid JSON; the exception is
     * only logged.
     */
    public static JSONObject readBackupJson(File file) {
        JSONObject jsonObject = null;
        try {
            if(file!=null && file.exists()) {
                StringBuilder text = new StringBuilder();
                BufferedReader reader = new BufferedReader(new FileReader(file));
                String currentLine;
                while ((currentLine = reader.readLine()) != null) {
                    text.append(currentLine).append("\n");
                }

                jsonObject = new JSONObject(text.toString());
            }
        } catch(Exception ex) {
            NgnLogger.logException(logTag, ex);
        }

        return jsonObject;
    }


    private static void writeFiltersToFile(String TGU, String CLI, File file) {
        if(file == null)
            return;

        JSONObject backupJSON = CallersBlockingManager2.getInstance(a_2.d()).exportBackup(TGU, CLI);


        NgnLogger.logDebug(logTag, "[Backup] writeFiltersToFile: currentFile=" + file + "\n" + backupJSON.toString());

        try {
            // Passing false truncates the file, so the previous slot content is fully replaced
            // rather than appended to.
            FileWriter fw = new FileWriter(file.getAbsoluteFile(), false);
            BufferedWriter bw = new BufferedWriter(fw);
            bw.write(backupJSON.toString());
            bw.close();
            fw.close();
        } catch (IOException ex) {
            NgnLogger.logException(logTag, ex);
        }

        notifyBackupChanged();
    }
}
