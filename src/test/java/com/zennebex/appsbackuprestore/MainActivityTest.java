/*
 * Tests the app end to end under Robolectric by seeding the shadow package manager and external
 * storage with APK resources, starting MainActivity, and driving its tabs, menu, rows and buttons
 * through the view tree. Each test then checks the files on disk, the rows shown, the intents
 * started or the log lines written. setUp installs alpha and beta from a data/app folder and sys
 * from a system/app folder, and the installed-list test expects only the first two. Each UI step
 * idles the main looper so posted work runs before any assertion, and awaitLoad polls a task's
 * spinner until it closes. Row and intent lists are sorted before comparison, so adapter and start
 * order never matter.
 */
package com.zennebex.appsbackuprestore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.StartAppAd;
import com.zennebex.appsbackuprestore.volley_works.ConnectionCheck;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Drives each job of the app from MainActivity, as a user would. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * MIME type that the restore and install intents must carry; started() records it as the third
     * field of each entry.
     */
    private static final String APK_TYPE = "application/vnd.android.package-archive";

    private Context context;
    /**
     * External storage root, which is both the folder the scan reads and the parent of the backup
     * folder.
     */
    private File root;
    /**
     * Backup folder the Installed tab writes into and the Archived tab lists.
     */
    private File backups;
    /**
     * Folder of the user APKs installed in setUp, and the source that backups are compared against
     * byte for byte.
     */
    private File dataApp;
    private MainActivity activity;

    @Before
    public void setUp() throws IOException {
        context = RuntimeEnvironment.getApplication();
        root = Environment.getExternalStorageDirectory();
        backups = new File(root, "App_Backup_Mtech");
        dataApp = new File(context.getFilesDir(), "data/app");
        // Only alpha and beta sit under data/app; sys goes under system/app, and the installed
        // list must leave it out.
        install(copy("alpha", new File(dataApp, "alpha.apk")));
        install(copy("beta", new File(dataApp, "beta.apk")));
        install(copy("sys", new File(context.getFilesDir(), "system/app/sys.apk")));
    }

    // ---- input

    private File copy(String apk, File to) throws IOException {
        // Creates the backup folder or the root on demand; the APK bytes are read from the
        // classpath resource /apk/<name>.apk.
        to.getParentFile().mkdirs();
        try (InputStream in = getClass().getResourceAsStream("/apk/" + apk + ".apk")) {
            Files.copy(in, to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return to;
    }

    /** Installs the APK as Android would, with its file as the package's source. */
    private void install(File apk) {
        // getPackageArchiveInfo parses the copied file, and both source dirs are pointed at it so
        // the backup test can compare the backup with this exact file.
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apk.getPath(), 0);
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.publicSourceDir = apk.getPath();
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    // ---- driving the app

    private void start() {
        // setup() takes the activity through create, start and resume and makes it visible; idle()
        // then runs whatever those steps posted.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    private void idle() {
        // Runs every task now due on the main looper; delayed tasks stay queued until idleFor
        // moves the clock on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private TabHost tabs() {
        // The cast fails with ClassCastException if the tab host is a plain TabHost rather than a
        // FragmentTabHost.
        return (FragmentTabHost) activity.findViewById(android.R.id.tabhost);
    }

    private ListView openArchived() {
        // Index 1 is the Archived tab, Tab2; its list exists only after the tab's fragment is
        // attached, which is why idle runs before findViewById.
        tabs().setCurrentTab(1);
        idle();
        return (ListView) activity.findViewById(R.id.listview_archieved);
    }

    private ListView openScan() {
        // clickMenuItem returns false when the menu holds no item with that id, so the assert
        // proves the Scan item exists.
        assertTrue(shadowOf(activity).clickMenuItem(MainActivity.MT_MENU_SCAN));
        idle();
        return (ListView) activity.findViewById(R.id.listview_scan);
    }

    private void click(int buttonId) {
        activity.findViewById(buttonId).performClick();
        idle();
    }

    /** Clicks the row whose name view shows the label. */
    private void clickRow(ListView list, int nameId, String label) {
        // Rows are matched by the text of their name view, not by position; getView with a null
        // convertView builds a fresh view on each call.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text(list, i, nameId).equals(label)) {
                // The position doubles as the row id.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        // A missing label fails the test rather than letting it pass without a click.
        throw new AssertionError("no row " + label);
    }

    private String text(ListView list, int row, int viewId) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(viewId))
                .getText().toString();
    }

    /** Each row as "name|version|status", in list order. */
    private List<String> rows(ListView list, int nameId, int versionId, int statusId) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // An empty status leaves a trailing bar, as in "Alpha|Ver:1.0|".
            rows.add(text(list, i, nameId) + "|" + text(list, i, versionId) + "|"
                    + text(list, i, statusId));
        }
        // Sorting makes the comparison independent of adapter order.
        rows.sort(null);
        return rows;
    }

    private List<String> installedRows() {
        return rows((ListView) activity.findViewById(R.id.listview_installed), R.id.textview_name,
                R.id.textview_version_name, R.id.textview_status);
    }

    /** Lets a Load task run to its end: the spinner it shows closes in onPostExecute. */
    private void awaitLoad() throws InterruptedException {
        // Only the newest dialog is taken, so this must run straight after the action that opens
        // the spinner. It polls every 10 ms for up to 10000 ms and idles each time so
        // onPostExecute can run on the main looper.
        Dialog spinner = ShadowDialog.getLatestDialog();
        long end = System.currentTimeMillis() + 10000;
        while (spinner.isShowing()) {
            assertTrue("Load did not end", System.currentTimeMillis() < end);
            Thread.sleep(10);
            idle();
        }
    }

    private void answer(int button) {
        // Clicks the given button, BUTTON_POSITIVE or BUTTON_NEGATIVE, on the newest alert dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    private List<String> started() {
        List<String> intents = new ArrayList<>();
        Intent intent;
        // getNextStartedActivity removes each intent it returns, so a second call in the same test
        // sees only intents started after the first. A missing type prints as "null".
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            intents.add(intent.getAction() + " " + intent.getData() + " " + intent.getType());
        }
        intents.sort(null);
        return intents;
    }

    private String[] names(File dir) {
        // dir must exist, since list returns null for a missing folder.
        String[] names = dir.list();
        Arrays.sort(names);
        return names;
    }

    private int logs(String tag) {
        // The count is cumulative over the whole test, so the ad test asserts running totals.
        return ShadowLog.getLogsForTag(tag).size();
    }

    // ---- jobs

    @Test
    public void startShowsTabsWithInstalledOpen() {
        start();
        TabHost tabs = tabs();
        // Tab labels are asserted exactly as the app spells them.
        assertEquals("Intalled", shadowOf(shadowOf(tabs).getSpecByTag("Tab1")).getIndicatorLabel());
        assertEquals("Archived", shadowOf(shadowOf(tabs).getSpecByTag("Tab2")).getIndicatorLabel());
        assertEquals(0, tabs.getCurrentTab());
        assertTrue(activity.findViewById(R.id.listview_installed).isShown());
    }

    @Test
    public void installedListShowsDataAppPackagesAndTheirBackups() throws IOException {
        // Backups are found by label plus ".apk", so Beta shows Archived while Alpha's status
        // stays empty.
        copy("beta", new File(backups, "Beta.apk"));
        start();
        assertEquals(Arrays.asList("Alpha|Ver:1.0|", "Beta|Ver:2.0|Archived"), installedRows());
    }

    @Test
    public void backupCopiesSelectedApksAndMarksThemArchived() throws Exception {
        backups.mkdirs();
        // Beta's copy runs into a full storage, and must leave no file behind.
        Files.createSymbolicLink(new File(backups, "Beta.apk").toPath(), Paths.get("/dev/full"));
        start();
        ListView list = (ListView) activity.findViewById(R.id.listview_installed);
        // Beta is clicked three times and must end selected, because the result shows its copy was
        // attempted.
        clickRow(list, R.id.textview_name, "Alpha");
        clickRow(list, R.id.textview_name, "Beta");
        clickRow(list, R.id.textview_name, "Beta");
        clickRow(list, R.id.textview_name, "Beta");
        click(R.id.backup_button);
        awaitLoad();
        // Only Alpha.apk is left: the failed Beta copy removed the /dev/full link as well. The
        // byte check proves the copy came from sourceDir.
        assertArrayEquals(new String[] {"Alpha.apk"}, names(backups));
        assertArrayEquals(Files.readAllBytes(new File(dataApp, "alpha.apk").toPath()),
                Files.readAllBytes(new File(backups, "Alpha.apk").toPath()));
        // Status follows the folder: Alpha is now Archived, and Beta stays unmarked because its
        // copy failed.
        assertEquals(Arrays.asList("Alpha|Ver:1.0|Archived", "Beta|Ver:2.0|"), installedRows());
    }

    @Test
    public void uninstallOpensDeleteScreenPerSelectedApp() {
        start();
        // With nothing selected, Uninstall only shows a toast whose text ends in a space, and it
        // starts nothing.
        click(R.id.delete_button);
        assertEquals("No App selected ", ShadowToast.getTextOfLatestToast());
        assertTrue(started().isEmpty());

        ListView list = (ListView) activity.findViewById(R.id.listview_installed);
        clickRow(list, R.id.textview_name, "Alpha");
        clickRow(list, R.id.textview_name, "Beta");
        click(R.id.delete_button);
        // Each selected app gets its own ACTION_DELETE intent with data package:<name> and no
        // type.
        assertEquals(Arrays.asList(
                Intent.ACTION_DELETE + " package:com.example.alpha null",
                Intent.ACTION_DELETE + " package:com.example.beta null"), started());
    }

    @Test
    public void archivedListShowsApkBackupsAndWhetherInstalled() throws IOException {
        copy("alpha", new File(backups, "Alpha.apk"));
        copy("gamma", new File(backups, "Gamma.apk"));
        // notes.txt must not appear. Alpha shows Installed because setUp installed
        // com.example.alpha, while Gamma is not installed.
        Files.write(new File(backups, "notes.txt").toPath(), new byte[] {1});
        start();
        ListView list = openArchived();
        assertEquals(Arrays.asList("Alpha|Ver:1.0|Installed", "Gamma|Ver:3.0|Not Installed"),
                rows(list, R.id.textview_name_archieved, R.id.textview_version_name_archieved,
                        R.id.textview_status_archived));
    }

    @Test
    public void restoreOpensInstallScreenPerSelectedBackup() throws IOException {
        copy("alpha", new File(backups, "Alpha.apk"));
        copy("gamma", new File(backups, "Gamma.apk"));
        copy("delta", new File(backups, "Delta.apk"));
        start();
        ListView list = openArchived();
        clickRow(list, R.id.textview_name_archieved, "Alpha");
        clickRow(list, R.id.textview_name_archieved, "Gamma");
        click(R.id.restore_button_archived);
        String folder = Intent.ACTION_VIEW + " file://" + backups.getPath();
        assertEquals(Arrays.asList(folder + "/Alpha.apk " + APK_TYPE,
                folder + "/Gamma.apk " + APK_TYPE), started());
    }

    @Test
    public void deleteBackupsRemovesSelectedFilesOnYesOnly() throws Exception {
        copy("alpha", new File(backups, "Alpha.apk"));
        copy("gamma", new File(backups, "Gamma.apk"));
        // The label "Gamma Plus" starts with "Gamma", which checks that deleting Gamma removes
        // only the file whose name matches exactly.
        copy("gammaplus", new File(backups, "Gamma Plus.apk"));
        start();
        ListView list = openArchived();
        click(R.id.delete_button_archived);
        // With nothing selected, no confirmation dialog opens at all.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        clickRow(list, R.id.textview_name_archieved, "Gamma");
        click(R.id.delete_button_archived);
        // No keeps every file while the selection survives: the next delete click removes Gamma
        // without a new selection.
        answer(AlertDialog.BUTTON_NEGATIVE);
        // Sorted by String order, "Gamma Plus.apk" comes before "Gamma.apk" because a space (0x20)
        // sorts before a dot (0x2E).
        assertArrayEquals(new String[] {"Alpha.apk", "Gamma Plus.apk", "Gamma.apk"},
                names(backups));

        click(R.id.delete_button_archived);
        answer(AlertDialog.BUTTON_POSITIVE);
        // The deletion runs as a Load task, so the folder and list are checked only after its
        // spinner closes.
        awaitLoad();
        assertArrayEquals(new String[] {"Alpha.apk", "Gamma Plus.apk"}, names(backups));
        // The list is looked up again after the reload instead of reusing the earlier reference.
        list = (ListView) activity.findViewById(R.id.listview_archieved);
        assertEquals(Arrays.asList("Alpha|Ver:1.0|Installed", "Gamma Plus|Ver:3.1|Not Installed"),
                rows(list, R.id.textview_name_archieved, R.id.textview_version_name_archieved,
                        R.id.textview_status_archived));
    }

    @Test
    public void scanListsRootApksOfAppsNotInstalledAndBackReturns() throws IOException {
        // Alpha is installed and must be left out. broken.apk holds a single byte that cannot be
        // parsed, and notes.txt fails the extension filter.
        copy("alpha", new File(root, "alpha.apk"));
        copy("gamma", new File(root, "gamma.apk"));
        copy("delta", new File(root, "delta.apk"));
        Files.write(new File(root, "notes.txt").toPath(), new byte[] {1});
        Files.write(new File(root, "broken.apk").toPath(), new byte[] {1});
        start();
        ListView list = openScan();
        assertEquals(Arrays.asList("Delta|Ver:4.0|", "Gamma|Ver:3.0|"), rows(list,
                R.id.textview_name_scan, R.id.textview_version_name_scan, R.id.textview_status_scan));

        // Back pops the scan transaction that the menu added to the back stack, which brings the
        // tabs back.
        activity.onBackPressed();
        idle();
        assertTrue(activity.findViewById(R.id.listview_installed).isShown());

        // Storage taken away: the root can't be listed, and the scan shows nothing.
        assertTrue(root.renameTo(new File(root.getPath() + ".gone")));
        assertEquals(0, openScan().getAdapter().getCount());
    }

    @Test
    public void installScannedOpensInstallScreenPerSelectedApk() throws IOException {
        copy("gamma", new File(root, "gamma.apk"));
        copy("delta", new File(root, "delta.apk"));
        start();
        ListView list = openScan();
        clickRow(list, R.id.textview_name_scan, "Gamma");
        clickRow(list, R.id.textview_name_scan, "Delta");
        click(R.id.install_button);
        String folder = Intent.ACTION_VIEW + " file://" + root.getPath();
        // Sorted, delta comes before gamma; the paths keep the lowercase file names from disk, not
        // the labels.
        assertEquals(Arrays.asList(folder + "/delta.apk " + APK_TYPE,
                folder + "/gamma.apk " + APK_TYPE), started());
    }

    @Test
    public void deleteScannedRemovesSelectedFilesOnYesOnly() throws Exception {
        copy("gamma", new File(root, "gamma.apk"));
        copy("gammaplus", new File(root, "gammaplus.apk"));
        copy("delta", new File(root, "delta.apk"));
        start();
        ListView list = openScan();
        click(R.id.delete_button_scan);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        clickRow(list, R.id.textview_name_scan, "Gamma");
        click(R.id.delete_button_scan);
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(new File(root, "gamma.apk").exists());

        click(R.id.delete_button_scan);
        answer(AlertDialog.BUTTON_POSITIVE);
        awaitLoad();
        assertFalse(new File(root, "gamma.apk").exists());
        // gammaplus.apk stays on disk, and its row shows the label "Gamma Plus" read from the APK
        // rather than the file name.
        assertTrue(new File(root, "gammaplus.apk").exists());
        list = (ListView) activity.findViewById(R.id.listview_scan);
        assertEquals(Arrays.asList("Delta|Ver:4.0|", "Gamma Plus|Ver:3.1|"), rows(list,
                R.id.textview_name_scan, R.id.textview_version_name_scan, R.id.textview_status_scan));
    }

    @Test
    public void adsShowOnTheirCountsAndDelay() throws IOException {
        // The interstitial's unit id is read from prefs, and each show logs "ad shown: <id>".
        new Mt_MyPrefs(context).setAddmob("unit-7");
        copy("gamma", new File(root, "gamma.apk"));
        start();
        // No interstitial shows at start; the first appears only once 5000 ms of looper time has
        // passed.
        assertEquals(0, logs(InterstitialAd.TAG));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals("ad shown: unit-7", ShadowLog.getLogsForTag(InterstitialAd.TAG).get(0).msg);

        ListView list = (ListView) activity.findViewById(R.id.listview_installed);
        for (int i = 0; i < 3; i++) {
            clickRow(list, R.id.textview_name, "Alpha");
        }
        // Three row clicks raise the interstitial count from 1 to 2.
        assertEquals(2, logs(InterstitialAd.TAG));
        for (int i = 0; i < 4; i++) {
            click(R.id.delete_button);
        }
        // Four Uninstall clicks raise the count from 2 to 3.
        assertEquals(3, logs(InterstitialAd.TAG));

        openArchived();
        // Opening the Archived tab shows one StartApp ad, and three clicks on scan rows show a
        // second one.
        assertEquals(1, logs(StartAppAd.TAG));
        list = openScan();
        for (int i = 0; i < 3; i++) {
            clickRow(list, R.id.textview_name_scan, "Gamma");
        }
        assertEquals(2, logs(StartAppAd.TAG));
    }

    @Test
    public void settingsKeepValuesInDatabasePreferences() {
        start();
        Mt_MyPrefs prefs = new Mt_MyPrefs(activity);
        // These are the values prefs return before anything has been set.
        assertEquals("YOUR_ADMOB_AD_UNIT_ID", prefs.getAddmob());
        assertEquals(" ", prefs.getPromotedappurl());
        assertEquals("0", prefs.getBackCampaignAppId());
        assertFalse(prefs.isPolicyRead());

        prefs.setAddmob("unit-1");
        prefs.setPolicyRead(true);
        prefs.setBackCampaignAppId("42");
        // Prefs live in the private SharedPreferences file "database" under the keys addmob,
        // policyRead and backCampaignAppId.
        SharedPreferences stored = activity.getSharedPreferences("database", Context.MODE_PRIVATE);
        assertEquals("unit-1", stored.getString("addmob", null));
        assertTrue(stored.getBoolean("policyRead", false));
        assertEquals("42", stored.getString("backCampaignAppId", null));
    }

    @Test
    public void connectionCheckNeedsActiveAvailableConnectedNetwork() {
        start();
        ConnectivityManager manager =
                (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only a network that is both available and CONNECTED passes. An unavailable network, a
        // disconnected one, or no active network all fail.
        shadowOf(manager).setActiveNetworkInfo(network(true, NetworkInfo.State.CONNECTED));
        assertTrue(ConnectionCheck.isConnectionAvailable(activity));

        shadowOf(manager).setActiveNetworkInfo(network(false, NetworkInfo.State.CONNECTED));
        assertFalse(ConnectionCheck.isConnectionAvailable(activity));
        shadowOf(manager).setActiveNetworkInfo(network(true, NetworkInfo.State.DISCONNECTED));
        assertFalse(ConnectionCheck.isConnectionAvailable(activity));
        shadowOf(manager).setActiveNetworkInfo(null);
        assertFalse(ConnectionCheck.isConnectionAvailable(activity));
    }

    private NetworkInfo network(boolean available, NetworkInfo.State state) {
        return ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, available,
                state);
    }

    // ---- rules the jobs rest on

    @Test
    public void extFilterAcceptsOnlyNamesEndingInDotExtension() {
        ExtFilter filter = new ExtFilter("apk");
        // "a.apk.txt" ends in .txt; "apk" and "myapk" end in apk but lack the dot, so all three
        // are rejected.
        assertTrue(filter.accept(root, "a.apk"));
        assertFalse(filter.accept(root, "a.apk.txt"));
        assertFalse(filter.accept(root, "apk"));
        assertFalse(filter.accept(root, "myapk"));
    }

    @Test
    public void archivedSkipsFilesThatAreNotApks() throws IOException {
        copy("alpha", new File(backups, "Alpha.apk"));
        copy("beta", new File(backups, "Beta.apk"));
        Files.write(new File(backups, "notes.txt").toPath(), new byte[] {1});
        start();
        Fragment home = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // The Installed tab is reached through the home fragment's child manager by its tag, Tab1.
        Mt_Installed installed =
                (Mt_Installed) home.getChildFragmentManager().findFragmentByTag("Tab1");
        // archived() yields the package names parsed from the APKs in the backup folder, skipping
        // notes.txt; the list is sorted before the comparison.
        List<String> packages = installed.archived();
        packages.sort(null);
        assertEquals(Arrays.asList("com.example.alpha", "com.example.beta"), packages);
    }
}
