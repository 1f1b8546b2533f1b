/*
 * Shows the members of the group whose id, name, image and creator are stored in PreferenceHelper,
 * and lets the user leave the group or, as its creator, remove members and edit the group. Each
 * server call shows a progress dialog and passes a request code (42 list, 45 leave, 46 edit, 48
 * remove) to HttpRequester or MultiPartRequester, and the answer comes back to onTaskCompleted,
 * which branches on that code. Removing a member is followed by reloading the list. A new group
 * picture goes from the gallery (112) or camera (113), through Crop, then through getOrignalImage,
 * which writes a downsampled, upright JPEG. The path of that JPEG waits in profileImageData until
 * the edit dialog's update button sends it with EditGroupRequest.
 */
package com.valretec.rider;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zendevan.drivrrclient.models.AllUserList_model_class;
import com.zendevan.drivrrclient.parse.AsyncTaskCompleteListener;
import com.zendevan.drivrrclient.parse.HttpRequester;
import com.zendevan.drivrrclient.parse.MultiPartRequester;
import com.zendevan.drivrrclient.parse.ParseContent;
import com.zendevan.drivrrclient.utils.AndyUtils;
import com.zendevan.drivrrclient.utils.AppLog;
import com.zendevan.drivrrclient.utils.CircleTransform;
import com.zendevan.drivrrclient.utils.PreferenceHelper;
import com.soundcloud.android.crop.Crop;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class EditGroupActivity extends ActionBarBaseActivitiy implements AsyncTaskCompleteListener {

    private TextView groupName_TV, groupAdmin_Type_TV, groupAdmin_Name_TV;
    private ListView groupmember_List_LV;
    private Button leave_group_BTN;
    private ImageView addNewMember_IMGV, groupPic_IMGV, editgroup_detail_IMGV;
    /**
     * Filled from the response to request 42 and handed to the list adapter; it is replaced on
     * each reload.
     */
    private List<AllUserList_model_class.MemberList> allMemberList;

    private List<AllUserList_model_class.GroupList> allGroupList;

    private ArrayList<AllUserList_model_class.GroupMemberList> memberList = new ArrayList<>();
    PreferenceHelper prefHelper;

    @Override
    protected boolean checkState() {
        return false;
    }

    Dialog dialog;
    /**
     * Points at the image view of the edit dialog that is open now, so a finished crop draws its
     * preview into that dialog.
     */
    ImageView dialogGroupImage;
    String logTag = "riderchat";
    /**
     * File URI chosen in takePhotoFromCamera, where the camera writes its photo; case 113 of
     * onActivityResult reads it back from here.
     */
    private Uri uri = null;
    /**
     * profileImageData holds the path returned by getOrignalImage after a crop, or null if no
     * picture was picked; it is what EditGroupRequest sends as the group image.
     */
    private String profileImageData, profileImageFilePath;

    /**
     * Every request made here reports back to this method, and the request code picks the branch.
     * For codes 42, 45 and 46 the progress dialog is removed whether or not the call succeeded.
     * For 48 it is removed only on failure, because a success starts a reload whose own reply (42)
     * removes it.
     */
    @Override
    @SuppressLint("LongLogTag")
    public void onTaskCompleted(String response, int requestCode) {
        // group member list
        if (requestCode == 42) {
            Log.d("GET_ALL_GROUPMEMBER_LIST-->", response.toString());
            ParseContent parseContent = new ParseContent(this);
            // The adapter is rebuilt only on success; on failure the list keeps whatever it showed
            // before.
            if (parseContent.isSuccess(response)) {
                allMemberList = parseContent.getAllMemberList(response);
                AllMemberListAdapter mAllMemberListAdapter = new AllMemberListAdapter(this, R.layout.member_list_item, allMemberList);
                groupmember_List_LV.setAdapter(mAllMemberListAdapter);
            }
            AndyUtils.removeCustomProgressDialog();
        }

        // leave group
        if (requestCode == 45) {
            if (response != null) {
                Log.d("GET_LEAVE_GROUP-->", response.toString());
            }
            ParseContent parseContent = new ParseContent(this);
            if (parseContent.isSuccess(response)) {
                // Leaving the group succeeded, so this screen is closed and the chat list is
                // opened with a slide animation.
                startActivity(new Intent(EditGroupActivity.this, ChatActivity.class));
                EditGroupActivity.this.finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
            AndyUtils.removeCustomProgressDialog();
        }

        // delete group member
        if (requestCode == 48) {
            if (response != null) {
                Log.d("GET_DELETE_GROUPMEMBER-->", response.toString());
            }
            ParseContent parseContent = new ParseContent(this);
            if (parseContent.isSuccess(response)) {
                // The reload calls showCustomProgressDialog again, and the reply to request 42
                // removes the dialog.
                viewGroupMemberListRequest();
            } else {
                AndyUtils.removeCustomProgressDialog();
            }
        }

        // edit group
        if (requestCode == 46) {
            if (response != null) {
                Log.d("GET_EDIT_GROUP-->", response.toString());
            }
            ParseContent parseContent = new ParseContent(this);
            // After a successful edit the user goes to ChatActivity rather than seeing this screen
            // refreshed, so the header is not updated here.
            if (parseContent.isSuccess(response)) {
                startActivity(new Intent(EditGroupActivity.this, ChatActivity.class));
                EditGroupActivity.this.finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
            AndyUtils.removeCustomProgressDialog();
        }

    }



    /**
     * Binds one group member per row. It reads the creator and user ids from the outer activity's
     * prefHelper to decide which controls each row shows.
     */
    public class AllMemberListAdapter extends ArrayAdapter<AllUserList_model_class.MemberList> {
        LayoutInflater inflater;
        int layoutResId;

        public List<AllUserList_model_class.MemberList> valueList;

        public AllMemberListAdapter(Context context, int resource, List<AllUserList_model_class.MemberList> values) {
            super(context, resource, values);
            layoutResId = resource;
            valueList = values;
            // getSystemService belongs to the enclosing activity, so the inflater comes from the
            // activity context.
            inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every view below is rebound on each call, including the click
            // listener. Without that, a reused row would keep the member of its old position.
            if (convertView == null)
                convertView = inflater.inflate(layoutResId, null);

            TextView groupmember_TV = (TextView) convertView
                    .findViewById(R.id.member_name_TV);

            TextView groupStatus_TV = (TextView) convertView
                    .findViewById(R.id.member_type_TV);

            ImageView groupMember_IMGV = (ImageView) convertView
                    .findViewById(R.id.member_image_IMGV);

            ImageView removegroupmember_IMGV = (ImageView) convertView
                    .findViewById(R.id.delete_Groupmember_IMGV);

            LinearLayout admin_LL = (LinearLayout) convertView.findViewById(R.id.admin_LL);
            removegroupmember_IMGV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes the member of this row from the group in the preferences. The row's
                    // member type is sent along because the same id can belong to a rider and to a
                    // driver.
                    DeleteGroupMemberRequest(prefHelper.getGroupId(), valueList.get(position).getMemberId(), valueList.get(position).getMemberType());
                }
            });


            // The delete icon shows only when the signed-in user created the group and the row is
            // not the creator. A row counts as the creator only if both id and type match, so
            // creator "7"/"user" still gets a delete icon on a row "7"/"driver".
            if (prefHelper.getGroupCreatedBy().equals(prefHelper.getUserId()) && !(valueList.get(position).getMemberId().equals(prefHelper.getGroupCreatedBy()) && valueList.get(position).getMemberType().equals(prefHelper.getGroupCreatedByType())))
                removegroupmember_IMGV.setVisibility(View.VISIBLE);
            else removegroupmember_IMGV.setVisibility(View.GONE);

            // The admin marker uses the same id-and-type match as above.
            if (valueList.get(position).getMemberId().equals(prefHelper.getGroupCreatedBy()) && valueList.get(position).getMemberType().equals(prefHelper.getGroupCreatedByType())) {
                admin_LL.setVisibility(View.VISIBLE);

            } else {
                admin_LL.setVisibility(View.GONE);
            }


            // The type "user" is labelled as rider in green; any other type, not only driver, gets
            // the driver label in red.
            if (valueList.get(position).getMemberType().equals("user")) {
                groupStatus_TV.setText(getResources().getString(R.string.text_chat_rider));
                groupStatus_TV.setTextColor(Color.GREEN);
            } else {
                groupStatus_TV.setText(getResources().getString(R.string.text_chat_driver));
                groupStatus_TV.setTextColor(Color.RED);
            }
            groupmember_TV.setText(valueList.get(position).getMemberName());

            // With no picture URL, the fallback icon depends on the member type. A remote picture
            // is cut to a circle and shows the rider icon while it loads or if it fails, even for
            // drivers.
            if (valueList.get(position).getMemberPicture() == null || valueList.get(position).getMemberPicture().equals("")) {
                if (valueList.get(position).getMemberType().equals("user"))
                    groupMember_IMGV.setImageResource(R.drawable.rider_user_icon);
                else
                    groupMember_IMGV.setImageResource(R.drawable.driver_user_icon);

            } else {
                Picasso.with(EditGroupActivity.this).load(valueList.get(position).getMemberPicture()).error(R.drawable.rider_user_icon).transform(new CircleTransform()).placeholder(R.drawable.rider_user_icon).into(groupMember_IMGV);
            }

            return convertView;
        }
    }

    // on Back Button Pressed
    @Override
    public void onBackPressed() {
        // After the default back handling, the user is sent to ChattingActivity and this activity
        // is finished, so it is not left in the back stack.
        super.onBackPressed();
        Intent intent = new Intent(EditGroupActivity.this,
                ChattingActivity.class);
        startActivity(intent);
        EditGroupActivity.this.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    String placeholderText = "";
    String placeholderText2 = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The orientation is locked before super.onCreate, so the layout is first inflated in
        // portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editgroup_detail_screen);

        prefHelper = new PreferenceHelper(getApplicationContext());

        // These action bar views are not declared here. The group title area is hidden and the
        // plain title is shown, and tvTitle is set below.
        actionbarGroup_Title_LL.setVisibility(View.GONE);
        actionBar_Title_LL.setVisibility(View.VISIBLE);
        btnActionMenu.setVisibility(View.GONE);

        groupPic_IMGV = (ImageView) findViewById(R.id.groupPic_IMGV);
        editgroup_detail_IMGV = (ImageView) findViewById(R.id.editgroup_detail_IMGV);
        addNewMember_IMGV = (ImageView) findViewById(R.id.addNewMember_IMGV);
        groupAdmin_Name_TV = (TextView) findViewById(R.id.groupAdmin_Name_TV);
        groupAdmin_Type_TV = (TextView) findViewById(R.id.groupAdmin_Type_TV);
        groupName_TV = (TextView) findViewById(R.id.groupName_TV);

        leave_group_BTN = (Button) findViewById(R.id.leave_group_BTN);

        groupmember_List_LV = (ListView) findViewById(R.id.groupmember_List_LV);

        // The activity is the click listener for these three views, and onClick tells them apart
        // by view id.
        leave_group_BTN.setOnClickListener(this);
        editgroup_detail_IMGV.setOnClickListener(this);
        addNewMember_IMGV.setOnClickListener(this);

        tvTitle.setText(getResources().getString(R.string.text_chat_editGroup));
        // This dialog is only a starting value; showcreateGroupDialog replaces it each time the
        // edit dialog opens.
        dialog = new Dialog(EditGroupActivity.this);
        // The member list loads asynchronously while the header is filled from preferences right
        // away.
        viewGroupMemberListRequest();

        if (prefHelper.getGroupImage() == null || prefHelper.getGroupImage().equals("")) {
            groupPic_IMGV.setImageResource(R.drawable.group_icon_square);
        } else {
            Picasso.with(EditGroupActivity.this).load(prefHelper.getGroupImage()).placeholder(R.drawable.group_icon_square).error(R.drawable.group_icon_square).into(groupPic_IMGV);
        }
        groupName_TV.setText(prefHelper.getGroupName());
        groupAdmin_Type_TV.setText("Admin Type :"+prefHelper.getGroupCreatedByType());

        // Only the group's creator can open the edit dialog. This compares ids alone, while the
        // admin checks in the adapter also compare the member type.
        if (prefHelper.getGroupCreatedBy().equals(prefHelper.getUserId()))
            editgroup_detail_IMGV.setVisibility(View.VISIBLE);
        else editgroup_detail_IMGV.setVisibility(View.GONE);

    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // Cases that set intent break out to the shared code at the end, which navigates and
        // finishes. The edit, leave and unknown-id cases return early and stay on this screen.
        switch (view.getId()) {
            case R.id.editgroup_detail_IMGV: {
                showcreateGroupDialog();
                return;
            }
            case R.id.addNewMember_IMGV: {
                intent = new Intent(EditGroupActivity.this,
                        AddMemberActivity.class);
                break;
            }
            case R.id.btnActionNotification:
                intent = new Intent(EditGroupActivity.this,
                        ChattingActivity.class);
                break;
            case R.id.leave_group_BTN: {
                // Leaving needs confirmation. Only the positive button sends LeaveGroupRequest,
                // and its reply (45) handles the navigation.
                new AlertDialog.Builder(EditGroupActivity.this)
                        .setTitle(getString(R.string.dialog_ExitGroup))
                        .setMessage(getString(R.string.dialog_exitgroup_text))
                        .setPositiveButton(android.R.string.yes,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        LeaveGroupRequest();
                                    }

                                })
                        .setNegativeButton(android.R.string.no,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        dialog.cancel();
                                    }
                                })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
                return;
            }
            default:
                return;
        }
        startActivity(intent);
        EditGroupActivity.this.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }


    private void choosePhotoFromGallary() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // The request code 112 sends the result to the gallery case of onActivityResult.
        startActivityForResult(galleryIntent, 112);
    }

    private void beginCrop(Uri source) {
        // The cropped output goes to a new file named after the current time in milliseconds, at
        // the root of external storage.
        File file = new File(Environment.getExternalStorageDirectory(), Calendar.getInstance().getTimeInMillis() + ".jpg");
        Uri destination = Uri.fromFile(file);
        // Crop starts its own activity, and the result comes back through onActivityResult with
        // Crop.REQUEST_CROP, which the default branch there handles.
        Crop.of(source, destination).asSquare().start(this);
    }

    /**
     * Resolves the crop output to a file path, previews it in the open dialog, and stores the
     * processed copy's path for the next edit request. A crop error is shown as a toast.
     */
    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {

            AppLog.Log("Oper-Rider:-", "Handle crop");
            String path = getRealPathFromURI(Crop.getOutput(result));
            Picasso.with(this).load(Crop.getOutput(result)).error(R.drawable.group_icon_circle).transform(new CircleTransform()).placeholder(R.drawable.group_icon_circle).into(dialogGroupImage);
            profileImageData = getOrignalImage(path);
        } else if (resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Two passes: the first reads only the dimensions, the second decodes downsampled. Example:
     * 1000x800 halves to 500x400, 250x200, then 125x100, giving a scale of 8. The next halving
     * gives 62 < 70, so the loop stops there.
     */
    private Bitmap decodeFile(File f) {
        try {
            //Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            // With only the bounds requested, the first decode fills outWidth and outHeight
            // without allocating pixels.
            o.inJustDecodeBounds = true;
            FileInputStream stream = new FileInputStream(f);
            BitmapFactory.decodeStream(stream, null, o);
            stream.close();

            //The new size we want to scale to
            final int REQUIRED_SIZE = 70;

            //Find the scale value, doubled per halving of the size.
            int width_tmp = o.outWidth, height_tmp = o.outHeight;
            int scale = 1;
            while (true) {
                // Halving stops as soon as either side would fall below 70, so the shorter side
                // stays at least 70. An image already under 140 on a side keeps scale 1.
                if (width_tmp / 2 < REQUIRED_SIZE || height_tmp / 2 < REQUIRED_SIZE) {
                    break;
                }
                width_tmp /= 2;
                height_tmp /= 2;
                scale *= 2;
            }

            //Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            // The second decode reads only every scale-th pixel in each direction, so the example
            // above produces roughly a 125x100 bitmap.
            o2.inSampleSize = scale;
            stream = new FileInputStream(f);
            Bitmap bitmap = BitmapFactory.decodeStream(stream, null, o2);
            stream.close();
            return bitmap;
        } catch (IOException e) {
        }
        // Reached when opening or closing the file throws; getOrignalImage then receives null.
        return null;
    }

    private void takePhotoFromCamera() {
        Calendar cal = Calendar.getInstance();
        // Each capture gets a new file name from the current time. An existing file with that name
        // is deleted and recreated, so the camera always writes to an empty file.
        File file = new File(Environment.getExternalStorageDirectory(), (cal.getTimeInMillis() + ".jpg"));
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            file.delete();
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The URI is kept in a field because case 113 of onActivityResult uses it, not the result
        // intent, to find the photo.
        uri = Uri.fromFile(file);
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(cameraIntent, 113);
    }

    private String getRealPathFromURI(Uri contentUri) {
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        } else {
            // The file path is taken from the DATA column of the first row.
            cursor.moveToFirst();
            int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            String path = cursor.getString(index);
            cursor.close();
            return path;
        }
    }

    public void showcreateGroupDialog() {
        // A fresh dialog is built on each open, and dialogGroupImage is re-pointed at it so crop
        // results reach the dialog on screen.
        dialog = new Dialog(EditGroupActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.create_group_dialogscreen);
        final EditText groupNameEditText = (EditText) dialog.findViewById(R.id.groupname_ET);
        dialogGroupImage = (ImageView) dialog.findViewById(R.id.groupImage_IMGV);
        final Button createbtn = (Button) dialog.findViewById(R.id.createGroup_BTN);
        Button cancelbtn = (Button) dialog.findViewById(R.id.cancel_diloag_BTN);
        // The dialog starts with the group's current name and picture from preferences.
        groupNameEditText.setText(prefHelper.getGroupName());
        if (prefHelper.getGroupImage() != null && !prefHelper.getGroupImage().equals(""))
            Picasso.with(EditGroupActivity.this).load(prefHelper.getGroupImage()).transform(new CircleTransform()).placeholder(R.drawable.group_icon_circle).error(R.drawable.group_icon_circle).into(dialogGroupImage);
        createbtn.setText(getResources().getString(R.string.text_chat_updateGroup));
        dialogGroupImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPictureDialog();
            }
        });

        createbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // An empty name is refused with a toast. profileImageData is sent as it stands,
                // which is null unless a picture was cropped since the activity was created.
                if (!groupNameEditText.getText().toString().equals("")) {
                    EditGroupRequest(profileImageData, groupNameEditText.getText().toString());
                } else
                    Toast.makeText(EditGroupActivity.this, "please enter group name", Toast.LENGTH_SHORT).show();
            }
        });

        cancelbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    private void showPictureDialog() {
        AlertDialog.Builder pictureDialog = new AlertDialog.Builder(this);
        pictureDialog.setTitle(getResources().getString(R.string.text_choosepicture));
        String[] pictureDialogItems = new String[]{
                getResources().getString(R.string.text_gallary),
                getResources().getString(R.string.text_camera)
        };
        pictureDialog.setItems(pictureDialogItems,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The indexes follow the order of pictureDialogItems: 0 is the gallery, 1
                        // is the camera.
                        switch (which) {
                            case 0:
                                choosePhotoFromGallary();
                                break;
                            case 1:
                                takePhotoFromCamera();
                                break;
                        }
                    }
                });
        pictureDialog.show();
    }

    /**
     * createBitmap with a rotation matrix returns a new bitmap sized to the rotated bounds, so a
     * 100x50 source turned by 90 becomes 50x100. Passing true filters the pixels during the
     * transform.
     */
    public static Bitmap RotateBitmap(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Downsamples the image at the given path with decodeFile, turns it upright from its EXIF
     * orientation, and writes it as a JPEG. Returns the new file's absolute path, or "" if writing
     * failed.
     */
    public String getOrignalImage(String imagePaths) {
        ExifInterface exif = null;
        // If the EXIF data can't be read, exif stays null and the orientation below falls back to
        // normal, so the image is not rotated.
        try {
            exif = new ExifInterface(imagePaths);
        } catch (IOException e) {
            e.printStackTrace();
        }
        String orignalImagePath = "";
        File finalFile = new File(imagePaths);
        Bitmap bitmap = decodeFile(finalFile);
        int orientation = exif == null ? ExifInterface.ORIENTATION_NORMAL : exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

        // Only the three plain rotations are handled; mirrored EXIF orientations fall to default
        // and are left as decoded.
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                bitmap = RotateBitmap(bitmap, 90);
                break;

            case ExifInterface.ORIENTATION_ROTATE_180:
                bitmap = RotateBitmap(bitmap, 180);
                break;

            case ExifInterface.ORIENTATION_ROTATE_270:
                bitmap = RotateBitmap(bitmap, 270);
                break;

            case ExifInterface.ORIENTATION_NORMAL:
            default:
                break;
        }
        // Processed images are collected in a "Pick RiderGroup" folder under external storage,
        // created on first use, with one time-stamped file per call.
        File outputDir = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/Pick RiderGroup");
        File outputFile1 = new File(outputDir, "Group" + System.currentTimeMillis() + ".jpg");
        if (!outputDir.exists()) {
            outputDir.mkdirs();
        }
        try {
            FileOutputStream fos = new FileOutputStream(outputFile1);

            // Quality 100 keeps the downsampled pixels at the least JPEG loss; the file stays
            // small because of the downsampling in decodeFile.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            orignalImagePath = outputFile1.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return orignalImagePath;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 112 is the gallery pick, 113 the camera capture, and any other code is checked in the
        // default branch as a crop result.
        switch (requestCode) {
            case 112:
                // A null intent means nothing was picked, so no crop is started.
                if (data == null)
                    return;
                Uri uri_gallary = data.getData();
                AppLog.Log(logTag, "Choose photo on activity result");
                beginCrop(uri_gallary);
                break;
            case 113:
                // A cancelled capture leaves the file empty, so nothing is cropped.
                if (resultCode != RESULT_OK)
                    return;
                // The uri field is set in takePhotoFromCamera. A null here gets a toast instead of
                // a crop.
                if (uri == null) {
                    Toast.makeText(EditGroupActivity.this, getResources().getString(R.string.toast_unable_to_selct_image), Toast.LENGTH_LONG).show();
                } else {
                    profileImageFilePath = uri.getPath();
                    AppLog.Log(logTag, "Take photo on activity result");
                    beginCrop(uri);
                }
                break;
            default:

                // A successful crop replaces the dialog preview and stores the processed path for
                // EditGroupRequest. A crop error shows Crop's message; other results are ignored.
                if (requestCode == Crop.REQUEST_CROP && resultCode == RESULT_OK) {
                    String path = getRealPathFromURI(Crop.getOutput(data));
                    Picasso.with(EditGroupActivity.this).load(Crop.getOutput(data)).error(R.drawable.rider_user_icon).transform(new CircleTransform()).placeholder(R.drawable.rider_user_icon).into(dialogGroupImage);
                    profileImageData = getOrignalImage(path);

                } else if (resultCode == Crop.RESULT_ERROR) {
                    Toast.makeText(EditGroupActivity.this, Crop.getError(data).getMessage(), Toast.LENGTH_SHORT).show();
                }
                break;

        }
    }


    /**
     * Edit group Request
     */
    private void EditGroupRequest(final String groupimage, final String groupName) {
        // Without a network connection the request is dropped with a toast, and no progress dialog
        // is shown.
        if (!AndyUtils.isNetworkAvailable(this)) {
            AndyUtils.showToast(getResources().getString(R.string.dialog_no_inter_message), this);
            return;
        }
        AndyUtils.showCustomProgressDialog(this, "", false, null);
        HashMap<String, String> map = new HashMap<String, String>();
        // MultiPartRequester receives the URL inside the same map as the form fields.
        map.put("url", "https://api.example/chat/editgroup");
        map.put("id", prefHelper.getGroupId());
        map.put("title", groupName);
        // The image entry carries the local path from getOrignalImage, or null when no new picture
        // was chosen.
        map.put("image", groupimage);
        Log.d("Editgroup-->", map.toString());
        // The reply arrives in onTaskCompleted under code 46, which removes the progress dialog
        // shown above.
        new MultiPartRequester(EditGroupActivity.this, map, 46, EditGroupActivity.this);
    }


    /*
     * Leave Group Request
     */
    @SuppressLint("LongLogTag")
    private void LeaveGroupRequest() {
        if (!AndyUtils.isNetworkAvailable(this)) {
            AndyUtils.showToast(getResources().getString(R.string.dialog_no_inter_message), this);
            return;
        }
        AndyUtils.showCustomProgressDialog(this, "", false, null);
        HashMap<String, String> map = new HashMap<String, String>();
        // The signed-in user leaves with the member type fixed to "user". The id values are placed
        // in the query string as they are, without encoding.
        map.put("url", "https://api.example/chat/leavegroup?id=" + prefHelper.getGroupId() + "&member_id=" + prefHelper.getUserId() + "&member_type=user");
        Log.d("leave group url--> ", "" + map);
        // The reply arrives under code 45; on success onTaskCompleted goes to ChatActivity.
        new HttpRequester(EditGroupActivity.this, map, 45, true, this);
    }


    /*
     * View Group Member List Request
     */
    @SuppressLint("LongLogTag")
    private void viewGroupMemberListRequest() {
        if (!AndyUtils.isNetworkAvailable(this)) {
            AndyUtils.showToast(getResources().getString(R.string.dialog_no_inter_message), this);
            return;
        }
        AndyUtils.showCustomProgressDialog(this, "", false, null);

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("url", "https://api.example/chat/viewgroupmembers?id=" + prefHelper.getGroupId());
        Log.d("resp", "" + map);
        // The reply arrives under code 42 and rebuilds the list adapter.
        new HttpRequester(EditGroupActivity.this, map, 42, true, this);
    }


    /*
     * Delete Group Member Request
     */
    @SuppressLint("LongLogTag")
    private void DeleteGroupMemberRequest(String grpId, String memId, String memType) {
        if (!AndyUtils.isNetworkAvailable(this)) {
            AndyUtils.showToast(getResources().getString(R.string.dialog_no_inter_message), this);
            return;
        }
        AndyUtils.showCustomProgressDialog(this, "", false, null);
        HashMap<String, String> map = new HashMap<String, String>();
        // This is the same leavegroup endpoint that LeaveGroupRequest uses, but with the chosen
        // row's id and type, so the creator removes another member the same way a member leaves.
        map.put("url", "https://api.example/chat/leavegroup?id=" + grpId + "&member_id=" + memId + "&member_type=" + memType);
        Log.d("Delete groupMember url--> ", "" + map);
        // The reply arrives under code 48; a success reloads the member list.
        new HttpRequester(EditGroupActivity.this, map, 48, true, this);
    }
}
