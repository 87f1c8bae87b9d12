/*
 * Drives the examination-sheet screens under Robolectric against the in-process test backend, then
 * checks what reaches its store. setUp logs in a fresh random user. Each test adds photos the way
 * a user does: the add-photo dialog leads to either the gallery or the camera. It then saves
 * through the title-bar action and waits for the activity to finish before reading this user's
 * "Examination" rows. The helpers share the backend and userId fields, so they only work after
 * setUp. Saving completes off the click, so every check of stored data comes after
 * TestSupport.waitFor on isFinishing.
 */
package com.obrinor.tangmeng.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obrinor.tangmeng.AccountFeedbackTest;
import com.obrinor.tangmeng.R;
import com.obrinor.tangmeng.TestSupport;
import com.obrinor.tangmeng.server.Backend;
import com.tangxiaolv.telegramgallery.GalleryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecordsExaminationTest {

    /**
     * Holds the store that both the rows and the uploaded file bytes are read from; file bytes are
     * keyed by the part of a URL after "/files/".
     */
    private Backend backend;
    private int userId;

    @Before
    public void setUp() {
        backend = TestSupport.backend();
        // Math.random() * 8999 lies in [0, 8999), so the suffix runs from 1000 to 9998; for
        // example, 0.5 gives 1000 + 4499.5, cast to 5499, and the phone "13900005499". A distinct
        // user per run keeps rows from earlier tests out of the counts.
        userId = TestSupport.loginUser("1390000" + (int) (1000 + Math.random() * 8999), "123456");
    }

    private List<JsonObject> sheets() {
        // Filtering on UserId is what lets assertions such as "exactly one sheet" hold while other
        // tests' rows share the same table.
        return backend.store.table("Examination").where(r -> r.get("UserId").getAsInt() == userId);
    }

    /** Picks the files through the photo dialog and the gallery, as the user does. */
    private void pickPhotos(Activity activity, String... names) throws IOException {
        // Clicking add photo only opens the choice dialog; bt_picture is what starts the gallery
        // for a result, and the assertion below pins that target.
        activity.findViewById(R.id.iv_my_info_record_checklist_add_photo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_picture).performClick();
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        ArrayList<String> paths = new ArrayList<>();
        for (String name : names) {
            // Each file's content is the text "bytes of <name>", so the upload can later be
            // matched byte for byte against the store.
            File f = new File(activity.getCacheDir(), name);
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write(("bytes of " + name).getBytes());
            }
            paths.add(f.getAbsolutePath());
        }
        // The absolute paths go back under GalleryActivity.PHOTOS in an OK result, in the same
        // form the gallery itself would return them.
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().putExtra(GalleryActivity.PHOTOS, paths));
    }

    private MyRecordCheckListActivity openSheet(Intent intent) {
        // setup() runs create, start and resume, so views and click handlers are ready as soon as
        // this returns.
        return Robolectric.buildActivity(MyRecordCheckListActivity.class, intent).setup().get();
    }

    private void save(Activity sheet) {
        sheet.findViewById(R.id.tv_title_right_text).performClick();
        // The click alone does not finish the upload; waiting until the activity is finishing
        // ensures the row and files exist before the caller reads the store.
        TestSupport.waitFor(sheet::isFinishing);
    }

    @Test
    public void newSheetIsUploadedSavedListedAndOpened() throws IOException {
        ActivityController<MyRecordQueryCheckListActivity> list = Robolectric.buildActivity(MyRecordQueryCheckListActivity.class).setup();
        // The empty view turns visible once the first load has finished, so the add click below
        // runs against a loaded list.
        TestSupport.waitFor(() -> list.get().findViewById(R.id.ll_check_record_empty).getVisibility() == View.VISIBLE);
        list.get().findViewById(R.id.tv_add_check_record).performClick();
        // The intent started by the add button carries no "id", so the sheet opens as a new one.
        MyRecordCheckListActivity sheet = openSheet(shadowOf(list.get()).getNextStartedActivity());

        pickPhotos(sheet, "a.jpg", "b.jpg");
        // The grid holds one cell per picked file, so two names give a count of 2.
        assertEquals(2, ((GridView) sheet.findViewById(R.id.gv_my_info_record_checklist)).getCount());
        ((EditText) sheet.findViewById(R.id.et_my_info_record_put_detail)).setText("血常规");
        save(sheet);

        assertEquals(1, sheets().size());
        JsonObject row = sheets().get(0);
        assertEquals("血常规", row.get("Description").getAsString());
        JsonArray images = row.getAsJsonArray("ExaminationImage");
        assertEquals(2, images.size());
        String url = images.get(0).getAsJsonObject().get("URL").getAsString();
        // Stripping this prefix from the URL yields the store key; the bytes found there must
        // equal what pickPhotos wrote for a.jpg.
        String prefix = "http://127.0.0.1:" + backend.port() + "/files/";
        assertTrue(url, url.startsWith(prefix) && url.endsWith("a.jpg"));
        assertArrayEquals("bytes of a.jpg".getBytes(), backend.store.files.get(url.substring(prefix.length())));

        // Cycling pause and resume makes the list load again, which is how the newly saved sheet
        // shows up.
        list.pause().resume();
        ListView listView = (ListView) list.get().findViewById(R.id.lv_item_my_record_query_child);
        TestSupport.waitFor(() -> listView.getAdapter().getCount() == 1);
        // getView with a null convertView builds the row directly, so no layout pass is needed to
        // inspect or click it.
        View rowView = listView.getAdapter().getView(0, null, listView);
        assertEquals("血常规", ((TextView) rowView.findViewById(R.id.tv_item_record_query_detail)).getText().toString());
        rowView.performClick();
        Intent open = shadowOf(list.get()).getNextStartedActivity();
        // The row click passes the stored row's Id as the "id" extra; the default of 0 would not
        // match any inserted Id.
        assertEquals(row.get("Id").getAsInt(), open.getIntExtra("id", 0));

        MyRecordCheckListActivity opened = openSheet(open);
        GridView grid = (GridView) opened.findViewById(R.id.gv_my_info_record_checklist);
        // An opened sheet fills its grid from the server after creation, hence the wait for both
        // images.
        TestSupport.waitFor(() -> grid.getCount() == 2);
        assertEquals("血常规", ((EditText) opened.findViewById(R.id.et_my_info_record_put_detail)).getText().toString());
    }

    @Test
    public void editKeepsStoredPhotosNotRemovedAndAddsNewOnes() throws IOException {
        MyRecordCheckListActivity sheet = openSheet(new Intent());
        pickPhotos(sheet, "c.jpg", "d.jpg");
        save(sheet);
        JsonArray stored = sheets().get(0).getAsJsonArray("ExaminationImage");
        // Index 1 is d.jpg, which this test keeps; index 0, c.jpg, is deleted from the edit screen
        // below.
        int keptId = stored.get(1).getAsJsonObject().get("Id").getAsInt();
        String keptUrl = stored.get(1).getAsJsonObject().get("URL").getAsString();
        // The file count taken here lets the final check prove that the kept photo was not
        // uploaded again.
        int filesBefore = backend.store.files.size();

        MyRecordCheckListActivity edit = openSheet(new Intent().putExtra("id", sheets().get(0).get("Id").getAsInt()));
        GridView grid = (GridView) edit.findViewById(R.id.gv_my_info_record_checklist);
        TestSupport.waitFor(() -> grid.getCount() == 2);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_item_record_check_pic_delete).performClick();
        // Deleting a cell shrinks the grid at once, without waiting for the server.
        assertEquals(1, grid.getCount());
        pickPhotos(edit, "e.jpg");
        save(edit);

        assertEquals(1, sheets().size());
        JsonArray images = sheets().get(0).getAsJsonArray("ExaminationImage");
        assertEquals(2, images.size());
        // The kept image comes back first, with its old Id and URL. The new e.jpg is appended with
        // a larger Id, so the edit updated the one sheet rather than replacing it.
        assertEquals(keptId, images.get(0).getAsJsonObject().get("Id").getAsInt());
        assertEquals(keptUrl, images.get(0).getAsJsonObject().get("URL").getAsString());
        assertTrue(images.get(1).getAsJsonObject().get("URL").getAsString().endsWith("e.jpg"));
        assertTrue(images.get(1).getAsJsonObject().get("Id").getAsInt() > keptId);
        // only the new photo was uploaded (a file and its thumbnail)
        assertEquals(filesBefore + 2, backend.store.files.size());
    }

    @Test
    public void deleteRemovesTheSheetAndSavingWithoutPhotosIsRefused() throws IOException {
        MyRecordCheckListActivity empty = openSheet(new Intent());
        // With no photos, save is refused at once. The toast is checked right after the click, and
        // no row is written.
        empty.findViewById(R.id.tv_title_right_text).performClick();
        assertEquals("请上传检查单", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(0, sheets().size());

        pickPhotos(empty, "f.jpg");
        save(empty);
        MyRecordCheckListActivity sheet = openSheet(new Intent().putExtra("id", sheets().get(0).get("Id").getAsInt()));
        // When the sheet is opened with an id, the delete button is visible.
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.bt_checklist_delete).getVisibility());
        sheet.findViewById(R.id.bt_checklist_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Deleting goes through a confirmation dialog, whose tv_confirm_login button confirms; the
        // row is only gone after the activity has finished.
        confirm.findViewById(R.id.tv_confirm_login).performClick();
        TestSupport.waitFor(sheet::isFinishing);
        assertEquals(0, sheets().size());
    }

    /** Takes a photo through the photo dialog and the camera, which writes a JPEG where it is told. */
    private void takePhoto(Activity activity, ActivityController<MyRecordCheckListActivity> c) throws IOException {
        activity.findViewById(R.id.iv_my_info_record_checklist_add_photo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_photo).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera intent names its output file through EXTRA_OUTPUT; the test plays the camera
        // by writing a 40x30 JPEG at quality 90 to that path.
        File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // the system may recreate the activity while the camera is open
        c.recreate().get().onActivityResult(MyRecordCheckListActivity.CAMERA_REQUEST_CODE, Activity.RESULT_OK, null);
        // After handling the result, the activity no longer leaves the raw capture at the path it
        // gave the camera.
        assertTrue(!shot.exists());
    }

    @Test
    public void cameraPhotoIsCompressedAndUploaded() throws IOException {
        // Mounted external storage and a media provider registered under MediaStore.AUTHORITY let
        // the camera path run in the test environment.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(AccountFeedbackTest.MediaScanner.class, MediaStore.AUTHORITY);
        // The controller is kept because takePhoto recreates the activity through it, and c.get()
        // then returns the new instance.
        ActivityController<MyRecordCheckListActivity> c = Robolectric.buildActivity(MyRecordCheckListActivity.class).setup();
        takePhoto(c.get(), c);
        GridView grid = (GridView) c.get().findViewById(R.id.gv_my_info_record_checklist);
        assertEquals(1, grid.getCount());
        save(c.get());
        String url = sheets().get(0).getAsJsonArray("ExaminationImage").get(0).getAsJsonObject().get("URL").getAsString();
        // The 7 skipped characters are the length of "/files/", so the substring is the store key
        // of the uploaded image.
        byte[] jpeg = backend.store.files.get(url.substring(url.indexOf("/files/") + 7));
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the stored upload is a JPEG.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
    }
}
