/*
 * Robolectric test of the feedback screen. An empty submission is refused with a toast; the user
 * then fills in the text and contact, attaches one picture through the gallery and one through the
 * camera, and submits. Both pictures are added by catching the intent each button starts and
 * feeding a result back with receiveResult, so no real gallery or camera runs. The camera part
 * needs mounted external storage and a media-store provider stub before its button is pressed. The
 * final checks read the backend's Feedback row, its Memo and that both image URLs name files the
 * backend holds.
 */
package com.obrinor.tangmeng;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obrinor.tangmeng.activity.MyFeedBackActivity;
import com.obrinor.tangmeng.activity.MyFeedBackSuccedActivity;
import com.tangxiaolv.telegramgallery.GalleryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountFeedbackTest extends AccountTestBase {

    /**
     * Opens the add-photo dialog, presses the given button in the most recently shown dialog and
     * returns the intent it started for a result. It relies on that dialog being the latest one
     * and on the press starting an activity for result.
     */
    private static Intent choose(Activity a, int button) {
        click(a, R.id.iv_my_info_feedback_checklist_add_photo);
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        return shadowOf(a).getNextStartedActivityForResult().intent;
    }

    @Test
    public void sendsFeedbackWithAGalleryPhotoAndACameraShot() throws IOException {
        // Channel 2 is set on the row before logging in; the id is kept to find the submitted
        // feedback later.
        JsonObject row = user("13100000001", "", 2);
        row.addProperty("Channel", 2);
        int id = logIn(row).getId();
        MyFeedBackActivity a = Robolectric.buildActivity(MyFeedBackActivity.class).setup().get();
        // Submitting with empty content must only raise the toast.
        click(a, R.id.bt_my_info_feedback_commit);
        waitForToast("请填写反馈内容");
        type(a, R.id.et_my_info_feedback_put_detail, "记录血糖后能提醒就好了");
        type(a, R.id.et_contact, "qq 10001");

        Intent gallery = choose(a, R.id.bt_picture);
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        // A real small JPEG in the cache directory, returned below as the gallery's PHOTOS list of
        // paths.
        File picked = new File(a.getCacheDir(), "picked.jpg");
        write(picked);
        ArrayList<String> paths = new ArrayList<>();
        paths.add(picked.getAbsolutePath());
        shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().putExtra(GalleryActivity.PHOTOS, paths));

        // Set up ahead of the camera press so the screen finds external storage mounted and a
        // media-store authority it can call.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        Intent camera = choose(a, R.id.bt_photo);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Stands in for the camera: writes a JPEG at the path of the EXTRA_OUTPUT URI, then
        // reports RESULT_OK with no data intent, as ACTION_IMAGE_CAPTURE does when given an output
        // URI.
        write(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        // One gallery pick plus one camera shot gives two grid entries.
        assertEquals(2, ((android.widget.GridView) a.findViewById(R.id.my_info_feedback_gv_checklist)).getCount());

        click(a, R.id.bt_my_info_feedback_commit);
        // Submission finishes asynchronously, so the test polls until the success screen starts
        // and then checks that the feedback screen is finishing.
        TestSupport.waitFor(() -> started(a, MyFeedBackSuccedActivity.class));
        assertTrue(a.isFinishing());
        // Exactly one Feedback row for this user also shows that the earlier empty submission sent
        // nothing.
        List<JsonObject> sent = backend.store.table("Feedback").where(r -> r.get("UserId").getAsInt() == id);
        assertEquals(1, sent.size());
        assertEquals("qq 10001", sent.get(0).get("Memo").getAsString());
        JsonArray images = sent.get(0).getAsJsonArray("FeedbackImage");
        assertEquals(2, images.size());
        // Each URL's last path segment must be a key in the backend's file store, so both images
        // were uploaded and not just referenced.
        for (int i = 0; i < 2; i++) {
            String url = images.get(i).getAsJsonObject().get("URL").getAsString();
            assertTrue(backend.store.files.containsKey(url.substring(url.lastIndexOf('/') + 1)));
        }
    }

    /** The phone's media store, as far as handing a file to the camera needs it. */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Creates missing parent directories, then writes a blank 40x30 bitmap as a JPEG at quality 90
     * so the file decodes as a real image.
     */
    private static void write(File f) throws IOException {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }
}
