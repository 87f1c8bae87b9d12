/*
 * Stand-in for com.tangxiaolv.telegramgallery.GalleryActivity (TelegramGallery, no registry serves it): a small
 * picker over the device's images (MediaStore). The user checks up to the limit and taps 确定; the caller gets
 * RESULT_OK with the chosen file paths as an ArrayList<String> in the extra PHOTOS. Back cancels.
 */
package com.tangxiaolv.telegramgallery;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

public class GalleryActivity extends Activity {

    public static final String PHOTOS = "PHOTOS";
    private static final String SINGLE_PHOTO = "SINGLE_PHOTO";
    private static final String LIMIT_PICK_PHOTO = "LIMIT_PICK_PHOTO";

    private final ArrayList<String> paths = new ArrayList<>();
    private ListView list;

    public static void openActivity(Activity activity, boolean singlePhoto, int limitPickPhoto, int requestCode) {
        Intent intent = new Intent(activity, GalleryActivity.class);
        intent.putExtra(SINGLE_PHOTO, singlePhoto);
        intent.putExtra(LIMIT_PICK_PHOTO, limitPickPhoto);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final int limit = getIntent().getBooleanExtra(SINGLE_PHOTO, false) ? 1 : getIntent().getIntExtra(LIMIT_PICK_PHOTO, 1);
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
        } catch (RuntimeException e) {
            // no media provider: an empty list
        }
        ArrayList<String> names = new ArrayList<>();
        for (String path : paths) {
            names.add(new File(path).getName());
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Button done = new Button(this);
        done.setText("确定");
        list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // Each row shows only the image's file name as plain text with a check box. The
        // TelegramGallery picker this class stands in for shows the images themselves as
        // thumbnails.
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (list.isItemChecked(position) && list.getCheckedItemCount() > limit) {
                    list.setItemChecked(position, false);
                    Toast.makeText(GalleryActivity.this, "最多选择" + limit + "张图片", Toast.LENGTH_SHORT).show();
                }
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> chosen = new ArrayList<>();
                for (int i = 0; i < paths.size(); i++) {
                    if (list.isItemChecked(i)) {
                        chosen.add(paths.get(i));
                    }
                }
                setResult(RESULT_OK, new Intent().putExtra(PHOTOS, chosen));
                finish();
            }
        });
        root.addView(done);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }
}
