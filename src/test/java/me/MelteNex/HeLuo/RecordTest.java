/*
 * Robolectric tests that walk main through its menu screens to make birth charts, save them under
 * a class, list and pick them again and edit the remark text. Each helper taps a menu entry
 * through AppRun, drives the dialog activity main started and hands its result back with
 * AppRun.back, so the steps run in the order a user would take them. Between steps the tests read
 * main's static fields (m_panFlag, m_heLuo, g_record, g_dataId) and the toasts, and quit destroys
 * main after every test so that state is reset. Saving needs a chart made first.
 */
package me.MelteNex.HeLuo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowInstrumentation;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecordTest {
    /**
     * Storage state handed to AppRun.start; the no-storage test passes MEDIA_UNMOUNTED instead.
     */
    private static final String MOUNTED = Environment.MEDIA_MOUNTED;
    /**
     * Set by each test so quit can destroy its activity; it stays null if a test fails before
     * starting.
     */
    private AppRun app;

    /** The user quits: main.onDestroy clears the chart flag and closes the record base. */
    @After
    public void quit() {
        if (app != null) ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(app.act);
    }

    /**
     * "12" is the start password main accepts; StartTest shows "13" being refused.
     */
    private static AppRun start(String storage) { return AppRun.start("12", storage); }

    /** 新建 → InputDlg: a chart for name, born on month/day at noon. */
    private static void chart(AppRun app, String name, int month, int day) {
        app.menu(1);
        // The dialog's spinners are zero-based, so month 3 sets index 2; hour index 12 is what the
        // saved rows show as 12时.
        Activity in = app.open();
        ((EditText) in.findViewById(R.id.EdtName)).setText(name);
        ((Spinner) in.findViewById(R.id.SpnMonth)).setSelection(month - 1);
        ((Spinner) in.findViewById(R.id.SpnDay)).setSelection(day - 1);
        ((Spinner) in.findViewById(R.id.SpnHour)).setSelection(12);
        in.findViewById(R.id.BtoInputOk).performClick();
        // The chart exists only once InputDlg's result is handed back to main, which the flag
        // check below confirms.
        app.back(in);
        assertTrue(main.m_panFlag);
    }

    /** 菜单 › 保存档案; returns SelectClassDlg, or null when main refused with a toast. */
    private static Activity saveMenu(AppRun app) {
        // Menu entry 4 opens a menu dialog whose second button is 保存档案.
        app.menu(4);
        Activity m = app.open();
        m.findViewById(R.id.BtoMenu2).performClick();
        app.back(m);
        // Peek leaves the request queued, so open can still take it when main started
        // SelectClassDlg; on a refusal no such request is there.
        ShadowActivity.IntentForResult n = shadowOf(app.act).peekNextStartedActivityForResult();
        boolean sel = n != null && n.intent.getComponent() != null
                && n.intent.getComponent().getClassName().equals(SelectClassDlg.class.getName());
        return sel ? app.open() : null;
    }

    /** 保存档案 under a new class typed in InputBoxDlg, or the default class when newClass is null. */
    private static void save(AppRun app, String newClass) {
        // Callers use this only when main gets as far as the class dialog. With no storage the
        // dialog still opens, and main refuses only after the class is confirmed.
        Activity sel = saveMenu(app);
        if (newClass != null) {
            sel.findViewById(R.id.BtoNewClass).performClick();
            // Taken off sel's queue; InputBoxDlg is then built from that intent and its result
            // delivered to sel by hand, since Robolectric does not run that round trip itself.
            ShadowActivity.IntentForResult req = shadowOf(sel).getNextStartedActivityForResult();
            Activity box = Robolectric.buildActivity(InputBoxDlg.class, req.intent).setup().get();
            ((EditText) box.findViewById(R.id.Edt_BoxInput)).setText(newClass);
            box.findViewById(R.id.Bto_BoxOk).performClick();
            shadowOf(sel).receiveResult(req.intent, shadowOf(box).getResultCode(), shadowOf(box).getResultIntent());
        }
        // Confirming the class and handing the dialog back is when main writes the record and
        // toasts either success or a refusal.
        sel.findViewById(R.id.BtoClassOk).performClick();
        app.back(sel);
    }

    /** 命例: the list screen. */
    private static Activity records(AppRun app) {
        app.menu(3);
        return app.open();
    }

    private static void pick(AppRun app, Activity list, int pos) {
        ListView lv = list.findViewById(R.id.LstData);
        // No row view is passed; the position doubles as the id.
        lv.performItemClick(null, pos, pos);
        // The chosen record reaches main only when the list's result is handed back.
        app.back(list);
    }

    private static String row(Activity list, int pos) {
        // Rows are the adapter's display strings, which the tests match against patterns.
        return (String) ((ListView) list.findViewById(R.id.LstData)).getAdapter().getItem(pos);
    }

    /** 评语: the text it opens on. */
    private static String remark(AppRun app) {
        app.menu(2);
        return ((EditText) app.open().findViewById(R.id.EdtPingYu)).getText().toString();
    }

    /** 评语 opened on shown, typed replaces it and is saved; returns the screen. */
    private static Activity saveRemark(AppRun app, String shown, String typed) {
        app.menu(2);
        Activity ping = app.open();
        EditText ed = ping.findViewById(R.id.EdtPingYu);
        assertEquals(shown, ed.getText().toString());
        ed.setText(typed);
        ping.findViewById(R.id.BtoPingSave).performClick();
        // The toast confirms the save; the callers also check what reaches the remark file.
        assertEquals("评语已保存！", AppRun.toast());
        return ping;
    }

    @Test
    public void savedChartsAreListedChartedAgainAndKeepTheirRemark() {
        app = start(MOUNTED);
        chart(app, "张三", 3, 5);
        save(app, "同学");
        assertEquals("保存成功！", AppRun.toast());
        chart(app, "李四", 8, 20);
        save(app, null);
        assertEquals("保存成功！", AppRun.toast());

        Activity list = records(app);
        assertEquals(2, ((ListView) list.findViewById(R.id.LstData)).getCount());
        // Newest record first: 李四 was saved second, so id 2 sits at position 0. Minutes are
        // matched loosely with \d+, and the year is never set here, so 1999 is what InputDlg
        // starts with.
        assertTrue(row(list, 0), row(list, 0).matches("★2\\. 李四  1999年8月20日12时\\d+分  \\[默认分类]"));
        assertTrue(row(list, 1), row(list, 1).matches("1\\. 张三  1999年3月5日12时\\d+分  \\[同学]"));
        // Position 1 is 张三, the first save.
        pick(app, list, 1);
        assertTrue(main.m_panFlag);
        assertTrue(main.m_heLuo.g_sMerge.contains("命主姓名:张三"));
        assertTrue(main.m_heLuo.g_sMerge.contains("公历：1999年3月5日12时"));

        // 评语 of the picked chart: edited, then read back when the chart is picked again
        saveRemark(app, "写上你的评语：\n", "此人可交");
        chart(app, "王五", 1, 1);  // a new chart resets the remark file
        // Position 1 is still 张三, since 王五 was never saved.
        pick(app, records(app), 1);
        assertEquals("此人可交", remark(app));
    }

    @Test
    public void remarkOfANewChartIsWrittenToItsFileAndResetByTheNext() throws java.io.IOException {
        app = start(MOUNTED);
        chart(app, "张三", 3, 5);
        // Saving the remark also closes the 评语 screen.
        assertTrue(saveRemark(app, "写上你的评语：", "此人可交").isFinishing());
        // The remark lives in PingYu.txt in the app's internal files directory, written as UTF-8.
        java.io.File f = new java.io.File(app.act.getFilesDir(), "PingYu.txt");
        assertEquals("此人可交", new String(java.nio.file.Files.readAllBytes(f.toPath()), "UTF-8"));
        assertEquals("此人可交", remark(app));
        chart(app, "李四", 8, 20);
        // The next new chart resets the remark to the bare prompt.
        assertEquals("写上你的评语：", remark(app));
    }

    @Test
    public void saveIsRefusedBeforeAChartAndForASavedOne() {
        app = start(MOUNTED);
        // No chart yet, so main toasts instead of opening the class dialog.
        assertNull(saveMenu(app));
        assertEquals("请先点“新建”排一个正确的八字盘才能保存！", AppRun.toast());
        chart(app, "张三", 3, 5);
        save(app, null);
        // The chart just saved cannot be saved a second time.
        assertNull(saveMenu(app));
        assertTrue(AppRun.toast().startsWith("这是已经保存过的案例"));
        chart(app, "李四", 8, 20);  // a new chart may be saved, a picked one may not
        pick(app, records(app), 0);
        // Counting toasts proves the refusal is shown exactly once.
        int shown = AppRun.toasts().size();
        assertNull(saveMenu(app));
        assertEquals(shown + 1, AppRun.toasts().size());
        assertTrue(AppRun.toast().startsWith("这是已经保存过的案例"));
        // Only 张三 was ever written; 李四 was replaced by the picked record before any save.
        assertEquals(1, main.g_record.GetRecordCount());
    }

    @Test
    public void withoutStorageSavingSaysSoAndNothingCrashes() {
        app = start(Environment.MEDIA_UNMOUNTED);
        chart(app, "张三", 3, 5);
        // Exactly one new toast is expected: the storage message, with no success toast.
        int shown = AppRun.toasts().size();
        save(app, null);
        assertEquals(shown + 1, AppRun.toasts().size());
        assertEquals("没有存储卡，无法保存和读取档案！", AppRun.toast());
        // The chart stays on screen after the refused save.
        assertTrue(main.m_panFlag);
        Activity list = records(app);
        // The list shows its empty message, so nothing was written.
        assertEquals("还没有保存的命例！", ((TextView) list.findViewById(R.id.TxtDataInfo)).getText().toString());
    }

    @Test
    public void recordIdsFollowTheCountAndSurviveARestart() {
        app = start(MOUNTED);
        String[] names = {"甲一", "乙二", "丙三"};
        for (String n : names) {
            chart(app, n, 3, 5);
            save(app, null);
        }
        // g_dataId holds the ids in the order they were saved.
        assertEquals(java.util.Arrays.asList(1, 2, 3), main.g_dataId);

        // the user quits and starts again: ids come from the stored count
        quit();
        app = start(MOUNTED);
        // After the restart main rebuilds the ids from the stored count of 3, now counting down.
        assertEquals(java.util.Arrays.asList(3, 2, 1), main.g_dataId);

        // a missing id handed back by 命例: main says why and keeps no chart
        Activity list = records(app);
        // Id 4 is one past the three stored records; the list's result is set directly, as if a
        // row had carried that id.
        list.setResult(main.Ret_PaiData, new Intent().putExtra("selId", 4));
        app.back(list);
        assertEquals("没有编号为4的档案！", AppRun.toast());
        assertFalse(main.m_panFlag);
    }
}
