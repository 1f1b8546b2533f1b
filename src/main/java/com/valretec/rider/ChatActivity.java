/*
 * Shows a chat screen with two tabs: the groups the current user belongs to, and a list of users
 * who can be ticked to form a new group. Each server request carries a service code (39 for users,
 * 41 for groups, 40 for group creation), and onTaskCompleted uses that code to send the response
 * to a list adapter or to a tab reset. The user-list checkboxes add entries to and remove entries
 * from the shared memberList, which getMemberID and getMember_Type flatten into comma-separated
 * strings when the create dialog posts the group. A group picture is taken from the gallery or
 * camera, cropped to a square, rotated by its EXIF tag, downsampled and saved as a JPEG, and its
 * path is held in profileImageData until the post. Tapping a group stores its details in
 * preferences and opens ChattingActivity.
 */
package com.valretec.rider;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zendevan.drivrrclient.models.AllUserList_model_class.GroupList;
import com.zendevan.drivrrclient.models.AllUserList_model_class.GroupMemberList;
import com.zendevan.drivrrclient.models.AllUserList_model_class.UserList;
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

/**
 * Implements AsyncTaskCompleteListener so that HttpRequester and MultiPartRequester report back
 * through onTaskCompleted with the service code given when the request was made; onClick overrides
 * the base handler and is registered on both tab headers.
 */
public class ChatActivity extends ActionBarBaseActivitiy implements
		AsyncTaskCompleteListener {

	/**
	 * Tab headers and the two content panels; onClick and the group-created branch swap which
	 * panel is visible.
	 */
	private LinearLayout chats_LL, new_group_LL, chat_main_LL,
			new_group_main_LL;
	/**
	 * Selector strips under the tab headers: white marks the active tab and theme_color marks the
	 * other.
	 */
	private LinearLayout chaat_selector_LL, newGroup_selector_LL;
	private String lang = "";
	private TextView chats_TV, new_group_TV;
	private Button create_group_BTN;
	private ListView group_LV, userList_LV;
	/**
	 * Filled from response 41 and handed to AllGroupListAdapter; item clicks index into it by
	 * position, so it must stay the same list the adapter shows.
	 */
	private List<GroupList> allGroupList;
	/**
	 * Members ticked in the new-group tab, in ticking order; it is cleared when that tab opens and
	 * after a successful create, because a fresh user adapter starts with every box unchecked.
	 */
	private ArrayList<GroupMemberList> memberList = new ArrayList<GroupMemberList>();
	/**
	 * Replaced on every showcreateGroupDialog call; the create-success branch dismisses whichever
	 * dialog was shown last.
	 */
	Dialog dialog;
	/**
	 * Picture slot inside the current create dialog; the crop result is loaded into it.
	 */
	ImageView profileImageView;
	private List<UserList> allUserList;
	PreferenceHelper prefHelper;
	private EditText edit_msg_ET;

	/**
	 * profileImageData is the path returned by getOrignalImage and is posted as the "image" field.
	 * It is null until a crop succeeds and is "" if writing the JPEG failed.
	 */
	private String profileImageData, profileImageFilePath;
	String logTag = "riderchat";
	/**
	 * File URI for the camera output, set by takePhotoFromCamera and read when request 113
	 * returns.
	 */
	private Uri uri = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_screen);
		setIconMenu(R.drawable.language_icon);
		btnActionMenu.setVisibility(View.GONE);
		prefHelper = new PreferenceHelper(getApplicationContext());
		chats_LL = (LinearLayout) findViewById(R.id.chats_LL);
		new_group_LL = (LinearLayout) findViewById(R.id.new_group_LL);
		chaat_selector_LL = (LinearLayout) findViewById(R.id.chaat_selector_LL);
		newGroup_selector_LL = (LinearLayout) findViewById(R.id.newGroup_selector_LL);
		chat_main_LL = (LinearLayout) findViewById(R.id.chat_main_LL);
		new_group_main_LL = (LinearLayout) findViewById(R.id.new_group_main_LL);
		userList_LV = (ListView) findViewById(R.id.userList_LV);
		group_LV = (ListView) findViewById(R.id.chats_LV);
		chats_TV = (TextView) findViewById(R.id.chats_TV);
		new_group_TV = (TextView) findViewById(R.id.new_group_TV);
		create_group_BTN = (Button) findViewById(R.id.create_group_BTN);
		create_group_BTN.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showcreateGroupDialog();
			}
		});
		// Gives dialog a non-null value from the start; showcreateGroupDialog later replaces it
		// with the real create-group dialog.
		dialog = new Dialog(ChatActivity.this);

		chats_LL.setOnClickListener(this);
		new_group_LL.setOnClickListener(this);
		setTitle(getString(R.string.text_drawer_chaat));
		// Both lists load at start-up. Because each request has its own service code, the two
		// responses may arrive in either order.
		createGroupListRequest();
		createUserListRequest();
		btnNotification.setImageResource(R.drawable.arrow_back);
		group_LV.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes allGroupList, the same list the group adapter was built from.
				String groupName = allGroupList.get(position).getGroupTitle();
				String groupImage = allGroupList.get(position).getGroupImage();
				String groupId = allGroupList.get(position).getGroupID();
				String created_by = allGroupList.get(position)
						.getGroupCreatedBy();
				String created_by_type = allGroupList.get(position)
						.getGroupCreatedByType();
				// The selected group's details go into preferences, not into the intent.
				prefHelper.putGroupId(groupId);
				prefHelper.putGroupName(groupName);
				prefHelper.putGroupImage(groupImage);
				prefHelper.putGroupCreatedBy(created_by);
				prefHelper.putGroupCreatedByType(created_by_type);
				Intent groupChatIntent = new Intent(ChatActivity.this,
						ChattingActivity.class);
				startActivity(groupChatIntent);
				// Finishing removes this screen, so going back from the chat does not return to
				// it.
				finish();
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		// Back action: leaves the screen with a slide-to-the-right animation.
		case R.id.btnActionNotification:
			onBackPressed();
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;
		// Chats tab: reloads the groups and applies the same highlight and panel layout as the
		// group-created branch of onTaskCompleted.
		case R.id.chats_LL:
			createGroupListRequest();
			chaat_selector_LL.setBackgroundColor(getResources().getColor(
					R.color.white));
			newGroup_selector_LL.setBackgroundColor(getResources().getColor(
					R.color.theme_color));
			chats_TV.setTextColor(getResources().getColor(R.color.white));
			new_group_TV.setTextColor(getResources()
					.getColor(R.color.grey_color));
			chat_main_LL.setVisibility(View.VISIBLE);
			new_group_main_LL.setVisibility(View.GONE);

			break;
		// New-group tab: reloads users, inverts the highlight, and clears earlier selections so
		// memberList matches the unchecked boxes of the new adapter.
		case R.id.new_group_LL:
			createUserListRequest();
			chaat_selector_LL.setBackgroundColor(getResources().getColor(
					R.color.theme_color));
			newGroup_selector_LL.setBackgroundColor(getResources().getColor(
					R.color.white));
			chats_TV.setTextColor(getResources().getColor(R.color.grey_color));
			new_group_TV.setTextColor(getResources().getColor(R.color.white));
			chat_main_LL.setVisibility(View.GONE);
			new_group_main_LL.setVisibility(View.VISIBLE);
			memberList.clear();
			break;
		default:
			break;
		}

	}

	private void createUserListRequest() {

		// With no network a toast is shown and no request or progress dialog starts.
		if (!AndyUtils.isNetworkAvailable(ChatActivity.this)) {
			AndyUtils.showToast(getResources().getString(R.string.dialog_no_inter_message),
					ChatActivity.this);
			return;
		}

		// This progress dialog is removed in the 39 branch of onTaskCompleted, whether or not
		// parsing succeeds.
		AndyUtils.showCustomProgressDialog(ChatActivity.this, "", false, null);
		HashMap<String, String> urlParams = new HashMap<String, String>();
		urlParams.put("url", "https://backend.example/chat/listusers");
		// Service code 39 is returned with the response and selects the user-list branch of
		// onTaskCompleted.
		new HttpRequester(this, urlParams, 39, true, this);

	}

	private void createGroupListRequest() {

		if (!AndyUtils.isNetworkAvailable(ChatActivity.this)) {
			AndyUtils.showToast(getResources().getString(R.string.dialog_no_inter_message),
					ChatActivity.this);
			return;
		}

		HashMap<String, String> urlParams = new HashMap<String, String>();
		// Both id and member_id carry the current user id read from PreferenceHelper, and
		// member_type is fixed to "user".
		urlParams.put(
				"url",
				"https://backend.example/chat/viewgroups"
						+ "?id="
						+ new PreferenceHelper(ChatActivity.this).getUserId()
						+ "&member_id=" + prefHelper.getUserId()
						+ "&member_type=user");
		Log.d("resp", "" + urlParams);
		// Service code 41 selects the group-list branch; unlike the user request, no progress
		// dialog is shown first.
		new HttpRequester(this, urlParams, 41, true, this);
	}

	@Override
	public void onTaskCompleted(String response, int serviceCode) {

		// On success the user list and adapter are replaced outright, which also resets every
		// checkbox state.
		if (serviceCode == 39) {
			ParseContent parseContent = new ParseContent(this);
			if (parseContent.isSuccess(response)) {
				Log.d("GET_ALL_USER_LIST-->", response.toString());
				allUserList = parseContent.getAllUserList(response);
				AllUserListAdapter customAdapter = new AllUserListAdapter(
						ChatActivity.this, R.layout.new_groupchat_item,
						allUserList);
				userList_LV.setAdapter(customAdapter);
			}
			// Runs even when the response is not a success, so the progress dialog never stays up
			// after a reply.
			AndyUtils.removeCustomProgressDialog();
		}

		if (serviceCode == 41) {
			ParseContent parseContent = new ParseContent(this);
			if (parseContent.isSuccess(response)) {
				Log.d("GET_ALL_GROUP_LIST-->", response.toString());
				// The new list replaces allGroupList before the adapter is set, keeping item-click
				// positions in step with the rows.
				allGroupList = parseContent.getAllGroupList(response);
				AllGroupListAdapter customAdapter = new AllGroupListAdapter(
						ChatActivity.this, R.layout.new_groupchat_item,
						allGroupList);
				group_LV.setAdapter(customAdapter);
			}
			AndyUtils.removeCustomProgressDialog();
		}
		// Group created: reloads groups, switches back to the chats tab, clears the selection and
		// closes the dialog. On failure the dialog stays open with the entered name.
		if (serviceCode == 40) {
			ParseContent parseContent = new ParseContent(this);
			if (parseContent.isSuccess(response)) {
				Log.d("POST_ADD_GROUP-->", response.toString());
				createGroupListRequest();
				Toast.makeText(ChatActivity.this,
						getString(R.string.group_created), Toast.LENGTH_SHORT)
						.show();
				chaat_selector_LL.setBackgroundColor(getResources().getColor(
						R.color.white));
				newGroup_selector_LL.setBackgroundColor(getResources().getColor(
						R.color.theme_color));
				chats_TV.setTextColor(getResources().getColor(R.color.white));
				new_group_TV.setTextColor(getResources().getColor(
						R.color.grey_color));
				chat_main_LL.setVisibility(View.VISIBLE);
				new_group_main_LL.setVisibility(View.GONE);
				memberList.clear();
				dialog.dismiss();
			}
			AndyUtils.removeCustomProgressDialog();
		}

	}

	/**
	 * Keeps a checkbox state per row in checkedStates, indexed like valueList, because list rows
	 * are recycled and cannot hold that state themselves.
	 */
	public class AllUserListAdapter extends ArrayAdapter<UserList> {
		int layoutResId;
		LayoutInflater inflater;
		public List<UserList> valueList;
		boolean[] checkedStates;

		public AllUserListAdapter(Context context, int layoutResourceId,
				List<UserList> valueList) {
			super(context, layoutResourceId, valueList);
			this.layoutResId = layoutResourceId;
			this.valueList = valueList;
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Sized once from the list, so the list must not grow while this adapter uses it.
			checkedStates = new boolean[valueList.size()];

		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			// A recycled row is reused as it is; only a missing row is inflated.
			if (view == null)
				view = inflater.inflate(layoutResId, null);
			final TextView userName = (TextView) view
					.findViewById(R.id.all_userName_TV);
			final TextView userType = (TextView) view
					.findViewById(R.id.all_userType_TV);
			ImageView userImage = (ImageView) view
					.findViewById(R.id.all_userImage_IMGV);
			final CheckBox selectMember = (CheckBox) view
					.findViewById(R.id.select_user_CB);
			selectMember.setVisibility(View.VISIBLE);
			userType.setVisibility(View.VISIBLE);

			// Restores this row's state, because a recycled view may still show the checkbox of a
			// different user.
			selectMember.setChecked(checkedStates[position]);

			// A click listener, not a check-change listener, is used, so the setChecked call above
			// does not add or remove members; each bind replaces the listener with one for the
			// current position.
			selectMember.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (selectMember.isChecked()) {
						checkedStates[position] = true;
						Toast.makeText(
								ChatActivity.this,
								"is checked = "
										+ valueList.get(position).getUserId(),
								Toast.LENGTH_SHORT).show();
						
						// Each check adds one entry holding the user's id and type.
						GroupMemberList groupMemberList = new GroupMemberList();
						groupMemberList.setUserId(valueList.get(position).getUserId());
						groupMemberList.setUserType(valueList.get(position).getUserType());
						
						memberList.add(groupMemberList);

					} else {
						
						checkedStates[position] = false;
						Toast.makeText(
								ChatActivity.this,
								"is unchecked = "
										+ valueList.get(position).getUserId(),
								Toast.LENGTH_SHORT).show();
						
						// Unchecking removes only the first entry with the same user id and
						// ignores type. Example: with members [5, 7], unchecking 7 removes index 1
						// and leaves [5].
						String member_Id = valueList.get(position).getUserId();
						
						if (memberList.size() != 0) {
							for (int i = 0; i < memberList.size(); i++) {
								
								String idMember = memberList.get(i).getUserId();
								if (idMember.equals(member_Id)) {
									
									memberList.remove(i);
									break;
								}
							}
						}
					}
				}
			});

			// A non-empty image URL is loaded with a circle crop and the rider icon as placeholder
			// and error image; otherwise the rider icon is set directly.
			if (!valueList.get(position).getUserImg().equals("")
					&& valueList.get(position).getUserImg() != null) {
				Picasso.with(ChatActivity.this)
						.load(valueList.get(position).getUserImg())
						.transform(new CircleTransform())
						.placeholder(R.drawable.rider_user_icon)
						.error(R.drawable.rider_user_icon).into(userImage);

			} else {
				userImage.setImageResource(R.drawable.rider_user_icon);
			}

			userName.setText(valueList.get(position).getUserFname() + " "
					+ valueList.get(position).getUserLname());

			// Type "user" shows the rider label in green; any other type shows the driver label in
			// red.
			if (valueList.get(position).getUserType().equals("user")) {
				userType.setText(getResources().getString(
						R.string.text_chat_rider));
				userType.setTextColor(Color.GREEN);
			} else {
				userType.setText(getResources().getString(
						R.string.text_chat_driver));
				userType.setTextColor(Color.RED);
			}

			return view;
		}
	}

	/**
	 * Shows each group's title and picture in the same row layout used for users.
	 */
	public class AllGroupListAdapter extends ArrayAdapter<GroupList> {

		int layoutResId;
		LayoutInflater inflater;
		public List<GroupList> valueList;

		public AllGroupListAdapter(Context context, int layoutResourceId,
				List<GroupList> objects) {
			super(context, layoutResourceId, objects);
			this.layoutResId = layoutResourceId;
			this.valueList = objects;
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {

			if (view == null)
				view = inflater.inflate(layoutResId, null);
			final TextView userName = (TextView) view
					.findViewById(R.id.all_userName_TV);
			ImageView userImage = (ImageView) view
					.findViewById(R.id.all_userImage_IMGV);

			// Both branches go through Picasso so that the default group icon also gets the circle
			// transform.
			if (!valueList.get(position).getGroupImage().equals("")
					&& valueList.get(position).getGroupImage() != null) {
				Picasso.with(ChatActivity.this)
						.load(valueList.get(position).getGroupImage())
						.error(R.drawable.group_icon_circle)
						.transform(new CircleTransform())
						.placeholder(R.drawable.group_icon_circle)
						.into(userImage);

			} else {
				Picasso.with(ChatActivity.this)
						.load(R.drawable.group_icon_circle)
						.error(R.drawable.group_icon_circle)
						.transform(new CircleTransform())
						.placeholder(R.drawable.group_icon_circle)
						.into(userImage);
			}

			userName.setText(valueList.get(position).getGroupTitle());

			return view;
		}
	}

	/**
	 * Builds a new dialog on each call and rebinds profileImageView to it, so a later crop result
	 * updates the dialog that is currently open.
	 */
	public void showcreateGroupDialog() {
		dialog = new Dialog(ChatActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.create_group_dialogscreen);
		final EditText groupname = (EditText) dialog
				.findViewById(R.id.groupname_ET);
		profileImageView = (ImageView) dialog.findViewById(R.id.groupImage_IMGV);
		Button create = (Button) dialog.findViewById(R.id.createGroup_BTN);
		final Button cancel = (Button) dialog.findViewById(R.id.cancel_diloag_BTN);

		profileImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				showPictureDialog();
			}
		});

		create.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Only an empty group name is rejected. With no members ticked, getMemberID and
				// getMember_Type both return "".
				if (!groupname.getText().toString().equals("")) {
					postGroupDetail(profileImageData, groupname.getText()
							.toString(),
							prefHelper.getUserId(),
							"user", getMemberID(), getMember_Type());
				} else {
					Toast.makeText(ChatActivity.this,
							"please enter group name", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * Sends the group as a multipart request with service code 40; the progress dialog shown here
	 * is removed in the 40 branch of onTaskCompleted.
	 */
	private void postGroupDetail(String imagedata, String title,
			String created_by, String created_byType, String membersId,
			String members_Type) {

		if (!AndyUtils.isNetworkAvailable(ChatActivity.this)) {
			AndyUtils.showToast(getResources().getString(R.string.dialog_no_inter_message),
					ChatActivity.this);
			return;
		}

		AndyUtils.showCustomProgressDialog(ChatActivity.this, "", false, null);
		HashMap<String, String> urlParams = new HashMap<String, String>();
		urlParams.put("url", "https://backend.example/chat/addgroup");
		urlParams.put("title", title);
		// imagedata is a local file path, or null or "" when no picture was prepared.
		urlParams.put("image", imagedata);
		urlParams.put("created_by", created_by);
		urlParams.put("created_by_type", created_byType);
		urlParams.put("members", membersId);
		urlParams.put("members_type", members_Type);
		Log.d("addgroup-->", urlParams.toString());
		new MultiPartRequester(this, urlParams, 40, this);

	}

	/**
	 * Reads the EXIF orientation, decodes a downsampled bitmap, rotates it upright, writes it as a
	 * JPEG under a folder on external storage and returns that file's path, or "" if writing
	 * fails.
	 */
	public String getOrignalImage(String absolutePath) {
		ExifInterface ei = null;
		try {
			ei = new ExifInterface(absolutePath);
		} catch (IOException e2) {
			e2.printStackTrace();
		}

		Bitmap bitmap = null;
		File imageFile = new File(absolutePath);
		bitmap = decodeFile(imageFile);

		// If EXIF could not be read, the image counts as normal and is not rotated; orientations
		// other than the three rotations are left as decoded.
		int orientation = ei == null ? ExifInterface.ORIENTATION_NORMAL : ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
				ExifInterface.ORIENTATION_NORMAL);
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
		}

		String ProfileImage = null;

		// The folder is created on demand, and the timestamp in the file name gives each save its
		// own file.
		File rootPath = new File(Environment.getExternalStorageDirectory()
				.getAbsoluteFile()
				+ "/"
				+ "Pick RiderGroup");
		File imageFile1 = new File(rootPath, "Group"
				+ System.currentTimeMillis() + ".jpg");

		if (!rootPath.exists()) {
			rootPath.mkdirs();
		}
		try {
			FileOutputStream fos = new FileOutputStream(imageFile1);

			// Quality 100 keeps as much of the downsampled image as the JPEG format allows.
			bitmap.compress(CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
			ProfileImage = imageFile1.getAbsolutePath();

		} catch (Exception e) {
			e.printStackTrace();
			ProfileImage = "";
		}

		return ProfileImage;
	}

	/**
	 * Returns a new bitmap turned by angle degrees; for 90 or 270 the sides swap, so a 100x60
	 * image becomes 60x100.
	 */
	public static Bitmap RotateBitmap(Bitmap source, float angle) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap.createBitmap(source, 0, 0, source.getWidth(),
				source.getHeight(), matrix, true);
	}

	/**
	 * Decodes in two passes, first the size only and then a subsampled bitmap, and returns null on
	 * an I/O error.
	 */
	private Bitmap decodeFile(File file) {
		try {
			// Decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			// With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels
			// are allocated.
			o.inJustDecodeBounds = true;
			FileInputStream stream = new FileInputStream(file);
			BitmapFactory.decodeStream(stream, null, o);
			stream.close();

			int scale = 1;
			int width_tmp = o.outWidth;
			int height_tmp = o.outHeight;
			final int REQUIRED_SIZE = 70;

			while (true) {
				// An image below 140 pixels on either side never enters the halving step and keeps
				// scale 1.
				if (width_tmp / 2 < REQUIRED_SIZE || height_tmp / 2 < REQUIRED_SIZE) {
					break;
				}
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;
			}

			// Decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			// inSampleSize comes from the loop above. Example: a 1000x800 image halves to 500x400,
			// 250x200 and 125x100, ending with scale 8. The next halving (62x50) would drop below
			// 70, so the loop stops there.
			o2.inSampleSize = scale;
			stream = new FileInputStream(file);
			Bitmap bitmap = BitmapFactory.decodeStream(stream, null,
					o2);
			stream.close();
			return bitmap;
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Adds a leading comma before each id, then removes the first character. Example: ids 5 and 9
	 * give ",5,9", which becomes "5,9"; an empty list gives "".
	 */
	public String getMemberID() {
		String membersId = "";
		for (GroupMemberList users : memberList) {
			System.out.println("membersId = " + users.getUserId());
			membersId = membersId + "," + users.getUserId();
		}
		return ((membersId.length() != 0) ? membersId.substring(1,
				membersId.length()) : "");
	}

	/**
	 * Built in the same order as getMemberID, so the n-th type belongs to the n-th id.
	 */
	public String getMember_Type() {
		String membersType = "";

		for (GroupMemberList users : memberList) {
			System.out.println("membersType = " + users.getUserType());
			membersType = membersType + "," + users.getUserType();
		}

		return ((membersType.length() != 0) ? membersType.substring(1,
				membersType.length()) : "");
	}

	@Override
	protected boolean checkState() {
		return false;
	}

	/**
	 * Sends results by request code: 112 gallery, 113 camera, and Crop.REQUEST_CROP for the
	 * cropper. Both picture sources go on to beginCrop.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 112:

			// A cancelled gallery pick returns no intent, so nothing is cropped.
			if (data == null)
				return;

			Uri imageUri = data.getData();
			AppLog.Log(logTag, "Choose photo on activity result");
			beginCrop(imageUri);

			break;
		case 113:
			// A cancelled capture leaves the file empty, so nothing is cropped.
			if (resultCode != RESULT_OK)
				break;
			// Without a stored camera file URI there is nothing to crop, so a toast is shown
			// instead.
			if (uri == null) {
				Toast.makeText(
						this,
						getResources().getString(
								R.string.toast_unable_to_selct_image),
						Toast.LENGTH_LONG).show();
				break;
			}
			profileImageFilePath = uri.getPath();
			AppLog.Log(logTag, "Take photo on activity result");
			beginCrop(uri);

			break;
		case Crop.REQUEST_CROP:
			if (resultCode == RESULT_OK) {
				// The cropped image is shown in the dialog at once, and a rotated, downsampled
				// copy is saved for the upload.
				String profileImagePath = getRealPathFromURI(Crop
						.getOutput(data));
				Picasso.with(ChatActivity.this)
						.load(Crop.getOutput(data))
						.error(R.drawable.rider_user_icon)
						.transform(new CircleTransform())
						.placeholder(R.drawable.rider_user_icon)
						.into(profileImageView);
				profileImageData = getOrignalImage(profileImagePath);
			} else if (resultCode == Crop.RESULT_ERROR) {
				Toast.makeText(this, Crop.getError(data).getMessage(),
						Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			// Any other request code only reports a crop error, if there is one.
			if (resultCode == Crop.RESULT_ERROR) {
				Toast.makeText(this, Crop.getError(data).getMessage(),
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	/**
	 * Handles a crop result like the Crop.REQUEST_CROP branch, but with the group icon as
	 * placeholder and error image.
	 */
	private void handleCrop(int resultCode, Intent result) {
		if (resultCode == RESULT_OK) {
			AppLog.Log("Oper-Rider:-", "Handle crop");
			String profileImagePath = getRealPathFromURI(Crop
					.getOutput(result));
			Picasso.with(ChatActivity.this)
					.load(Crop.getOutput(result))
					.transform(new CircleTransform())
					.placeholder(R.drawable.group_icon_circle)
					.error(R.drawable.group_icon_circle)
					.into(profileImageView);
			profileImageData = getOrignalImage(profileImagePath);
		} else if (resultCode == Crop.RESULT_ERROR) {
			Toast.makeText(this, Crop.getError(result).getMessage(),
					Toast.LENGTH_SHORT).show();
		}
	}

	private void beginCrop(Uri source) {
		// The crop output goes to a timestamp-named file at the root of external storage; asSquare
		// forces a 1:1 crop, and the result comes back as Crop.REQUEST_CROP.
		Uri destination = Uri.fromFile(new File(Environment
				.getExternalStorageDirectory(), Calendar.getInstance()
				.getTimeInMillis() + ".jpg"));
		Crop.of(source, destination).asSquare().start(this);
	}

	private void showPictureDialog() {
		AlertDialog.Builder pictureDialog = new AlertDialog.Builder(
				ChatActivity.this);
		pictureDialog.setTitle(getResources().getString(
				R.string.text_choosepicture));
		// Item indexes match the switch below: 0 opens the gallery and 1 opens the camera.
		String[] pictureDialogItems = {
				getResources().getString(R.string.text_gallary),
				getResources().getString(R.string.text_camera) };
		pictureDialog.setItems(pictureDialogItems,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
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

	private void choosePhotoFromGallary() {

		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

		// Request code 112 sends the picked image to the gallery branch of onActivityResult.
		startActivityForResult(intent, 112);

	}

	private void takePhotoFromCamera() {
		Calendar cal = Calendar.getInstance();
		File file = new File(Environment.getExternalStorageDirectory(),
				(cal.getTimeInMillis() + ".jpg"));
		// Starts from an empty file at a timestamp-named path, deleting any file already there, so
		// the camera writes into a fresh file.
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
		// Kept in a field because the 113 branch reads the photo location from here, not from the
		// result intent.
		uri = Uri.fromFile(file);

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(intent, 113);
	}

	/**
	 * Queries the content resolver for the URI. With no cursor the URI's own path is returned;
	 * otherwise the DATA column of the first row is returned.
	 */
	private String getRealPathFromURI(Uri contentUri) {
		Cursor cursor = getContentResolver().query(contentUri, null, null,
				null, null);
		if (cursor == null) {
			return contentUri.getPath();
		}
		cursor.moveToFirst();
		int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
		String path = cursor.getString(idx);
		cursor.close();
		return path;
	}
}
