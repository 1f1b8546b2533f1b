/*
 * Runs a group chat screen that fetches the group's whole message list from the server once a
 * second while the screen is in the foreground, sends typed messages, and shows them in a list.
 * The polling thread calls viewMessageListRequest, whose reply arrives in onTaskCompleted under
 * service code 43. A sent message arrives there under code 44. Both branches replace
 * allMessageList with the parsed reply and rebind the list through setListView. The lifecycle
 * methods and the polling loop share the isPolling flag and the pollingThread field, and
 * messageCount records how many messages the list view last showed.
 */
package com.valretec.rider;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zendevan.drivrrclient.models.AllUserList_model_class;
import com.zendevan.drivrrclient.parse.AsyncTaskCompleteListener;
import com.zendevan.drivrrclient.parse.HttpRequester;
import com.zendevan.drivrrclient.parse.ParseContent;
import com.zendevan.drivrrclient.utils.AndyUtils;
import com.zendevan.drivrrclient.utils.CircleTransform;
import com.zendevan.drivrrclient.utils.PreferenceHelper;
import com.squareup.picasso.Picasso;

import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * HttpRequester hands every reply to onTaskCompleted, and the service code passed with the request
 * (43 for a fetch, 44 for a send) picks the branch that handles it.
 */
public class ChattingActivity extends ActionBarBaseActivitiy implements AsyncTaskCompleteListener{
	
	
	private ListView chatting_List_LV;
	private Button send_msg_BTN;
	private EditText send_msg_ET;
	AllMessageListAdapter messageListAdapter;
	PreferenceHelper prefHelper;
	/**
	 * Number of messages bound at the last setListView, for example 12 bound and 12 fetched means
	 * the poll leaves the list alone.
	 */
	int messageCount = 0;
	/**
	 * Each successful reply replaces this list with a newly parsed one; nothing is appended.
	 */
	private ArrayList<AllUserList_model_class.MessageList> allMessageList = new ArrayList<AllUserList_model_class.MessageList>();
	String chatType = "riderchat";
	/**
	 * Volatile because lifecycle methods write it on the UI thread while the polling thread reads
	 * it.
	 */
	volatile boolean isPolling = true;
	/** The one thread that polls now; an older one ends at its next check. */
	private volatile Thread pollingThread;
	private String profileImageFilePath,profileImageData;
	private Uri uri = null;
	
	@Override
	protected boolean checkState() {

		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chatting_screen);

		// The action bar shows the group's name and picture block in place of the plain title.
		btnActionMenu.setVisibility(View.GONE);
		actionbarGroup_Title_LL.setVisibility(View.VISIBLE);
		actionBar_Title_LL.setVisibility(View.GONE);
		prefHelper = new PreferenceHelper(getApplicationContext());
		
		chatting_List_LV = (ListView)findViewById(R.id.chatting_List_LV);
		send_msg_BTN = (Button)findViewById(R.id.send_msg_BTN);
		send_msg_ET  = (EditText)findViewById(R.id.send_msg_ET);
		
		send_msg_BTN.setOnClickListener(this);
		
		
		actionBarGroupName_TV.setText(prefHelper.getGroupName());
		tvTitle.setTextColor(getResources().getColor(R.color.black));
		btnNotification.setImageResource(R.drawable.arrow_back);
		
		// A null or empty stored picture URL falls back to the bundled group icon, and both
		// branches crop the image to a circle.
		if (prefHelper.getGroupImage() != null && !prefHelper.getGroupImage().equals("")){
			 Picasso.with(this)
				.load(prefHelper.getGroupImage())
				.error(R.drawable.group_icon_circle)
				.transform(new CircleTransform())
				.placeholder(R.drawable.group_icon_circle)
				.into(actionBarGroupImg_IMGV);
		 } else {
			 Picasso.with(this)
		     .load(R.drawable.group_icon_circle)
		     .error(R.drawable.group_icon_circle)
		     .transform(new CircleTransform())
		     .placeholder(R.drawable.group_icon_circle)
		     .into(actionBarGroupImg_IMGV);
		 }
		

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag must be true before the thread starts, because the loop checks it on entry.
		// Every resume starts a new polling thread, which replaces any earlier one.
		isPolling = true;
		startMessagePolling();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The loop sees this at its next check, so a thread that is sleeping wakes, finds the flag
		// false and ends; at most one more request is sent after pausing.
		isPolling = false;
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		isPolling = false;
	}
	
	
	/**
	 * Returns early when offline or when the field is empty; otherwise it sends the text as a
	 * query parameter and leaves the reply to the code-44 branch.
	 */
	private void postMessage() {
		if (!AndyUtils.isNetworkAvailable(ChattingActivity.this)) {
			AndyUtils.showToast(
					getResources().getString(
							R.string.dialog_no_inter_message),
					ChattingActivity.this);
			return;
		}
		if(send_msg_ET.getText().toString().equals("") || send_msg_ET.getText()==null){
			Toast.makeText(this, getString(R.string.type_message), Toast.LENGTH_SHORT).show();
		}
		else{
			HashMap<String, String> map = new HashMap<String, String>();
    		try {
    			// URLEncoder turns the text into a safe query value in UTF-8, for example a space
    			// becomes "+" and "&" becomes "%26".
    			map.put("url", "https://rider-backend.example/chat/sendmessage?id="+prefHelper.getGroupId()+"&member_id="
    					+prefHelper.getUserId()+"&member_type=user&message="+URLEncoder.encode(send_msg_ET.getText().toString(), "UTF-8"));
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    		// The field is cleared as soon as the request is built, before any reply comes back.
    		send_msg_ET.setText("");

			// Asynchronously call the webservice
			Log.d("resp",""+map);
			 new HttpRequester(this, map, 44, true, this);
		}
	}
	
	/**
	 * Runs on the polling thread about once a second and asks for the full chat of the stored
	 * group id.
	 */
	private void viewMessageListRequest() {

		if (!AndyUtils.isNetworkAvailable(ChattingActivity.this)) {
			AndyUtils.showToast(
					getResources().getString(
							R.string.dialog_no_inter_message),
					ChattingActivity.this);
			return;
		}

			HashMap<String, String> map = new HashMap<String, String>();
    		map.put("url", "https://rider-backend.example/chat/viewchat?id="+prefHelper.getGroupId());

			// Asynchronously call the webservice
			Log.d("resp",""+map);
			 new HttpRequester(this, map, 43, true, this);
	}
	
	@Override
	public void onClick(View v) {
		// The back arrow and the group title both open another screen and finish this one, which
		// ends polling through onPause and onDestroy.
		switch (v.getId()) {
		case R.id.send_msg_BTN:
			postMessage();
			break;
			
		case R.id.btnActionNotification:
			Intent  chatIntent =  new Intent(ChattingActivity.this, ChatActivity.class);
		    startActivity(chatIntent);
		    finish();
		    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;
			
		case R.id.actionbarGroup_Title_LL:
			Intent  editGroupIntent =  new Intent(ChattingActivity.this, EditGroupActivity.class);
		    startActivity(editGroupIntent);
		    finish();
		    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * A new adapter is built over the current list on each call. Selecting index size moves the
	 * view to the end, where the newest message is.
	 */
	public void setListView() {
		messageListAdapter = new AllMessageListAdapter(ChattingActivity.this, R.layout.message_list_items, allMessageList);
		chatting_List_LV.setAdapter(messageListAdapter);
		chatting_List_LV.setSelection(allMessageList.size());
		// Recording the count here lets the next poll skip rebinding when the size is unchanged.
		messageCount = allMessageList.size();
	}
	
	/**
	 * Each row layout holds both an own-message block and a received block. getView shows one and
	 * hides the other.
	 */
	public class AllMessageListAdapter extends ArrayAdapter<AllUserList_model_class.MessageList>{
		
		LayoutInflater inflater;
		int layoutResId;
		public List<AllUserList_model_class.MessageList> valueList;

		public AllMessageListAdapter(Context context, int layoutResourceId,
				List<AllUserList_model_class.MessageList> pojoList) {
			super(context, layoutResourceId, pojoList);
			layoutResId = layoutResourceId;
			valueList = pojoList;
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			View view = convertView;
			// Rows are recycled, so each branch below resets both visibilities and the picture to
			// keep no trace of the row's previous message.
			if (view == null) {
				view = inflater.inflate(layoutResId, null);
			}
			
			RelativeLayout receivedMessage_RL = (RelativeLayout) view.findViewById(R.id.received_msg_RL);
			ImageView receivedMessagePic_IMGV = (ImageView) view.findViewById(R.id.received_msgImg_IMGV);
			TextView receivedMsgText_TV = (TextView) view.findViewById(R.id.received_msgTxt_TV);
			TextView receivedMemberTitle_TV = (TextView) view.findViewById(R.id.member_type_TV);
			
			RelativeLayout myMessage_RL = (RelativeLayout) view.findViewById(R.id.my_msg_RL);
			ImageView myMessagePic_IMGV = (ImageView) view.findViewById(R.id.my_msgImg_IMGV);
			TextView myMsgText_TV = (TextView) view.findViewById(R.id.my_msgTxt_TV);
			TextView myMemberTitle_TV = (TextView) view.findViewById(R.id.mymember_type);
			
			String myuserId = prefHelper.getUserId();
			String userId = valueList.get(position).getMemberId();
			String formattedDate = "";
			// The time is shown only when present. It is reformatted from the server pattern into
			// a readable one with a 12-hour clock and AM/PM marker.
			if (valueList.get(position).getCreatedat() != null &&
					!valueList.get(position).getCreatedat().equals("")){
				 formattedDate = changeDateFormat("yyyy-MM-dd HH:mm:ss", "MMM dd, yyyy hh:mm a", valueList.get(position).getCreatedat());
			}
			 
			// A message whose member id equals the stored user id is drawn as the user's own
			// message.
			if (userId.equals(myuserId)){
				myMessage_RL.setVisibility(View.VISIBLE);
				receivedMessage_RL.setVisibility(View.GONE);
				if (valueList.get(position).getMemberPicture() != null &&
						!valueList.get(position).getMemberPicture().equals("")){
					 Picasso.with(ChattingActivity.this)
					.load(valueList.get(position).getMemberPicture())
					.error(R.drawable.rider_user_icon)
					.transform(new CircleTransform())
					.placeholder(R.drawable.rider_user_icon)
					.into(myMessagePic_IMGV);
				 } else {
					 // A recycled row drops the previous sender's picture and any load still pending.
					 Picasso.with(ChattingActivity.this).cancelRequest(myMessagePic_IMGV);
					 myMessagePic_IMGV.setImageResource(R.drawable.rider_user_icon);
				 }
				
				
				// Message and time share one TextView, separated by a blank line.
				myMsgText_TV.setText(valueList.get(position).getMessage()+"\n\n"+formattedDate);
				myMemberTitle_TV.setText(valueList.get(position).getMemberName());
				
			}else{
				receivedMessage_RL.setVisibility(View.VISIBLE);
				myMessage_RL.setVisibility(View.GONE);
				if (valueList.get(position).getMemberPicture() != null &&
						!valueList.get(position).getMemberPicture().equals("")){
					 Picasso.with(ChattingActivity.this)
					.load(valueList.get(position).getMemberPicture())
					.error(R.drawable.rider_user_icon)
					.transform(new CircleTransform())
					.placeholder(R.drawable.rider_user_icon)
					.into(receivedMessagePic_IMGV);
				 } else {
					 // A recycled row drops the previous sender's picture and any load still pending.
					 Picasso.with(ChattingActivity.this).cancelRequest(receivedMessagePic_IMGV);
					 receivedMessagePic_IMGV.setImageResource(R.drawable.rider_user_icon);
				 }
				
				receivedMsgText_TV.setText(valueList.get(position).getMessage()+"\n\n"+formattedDate);
				receivedMemberTitle_TV.setText(valueList.get(position).getMemberName());
			}
			return view;
		}
	}

	@SuppressLint("LongLogTag")
	@Override
	public void onTaskCompleted(String response, int serviceCode) {
		
		// Fetch reply: the list is rebound only when the count differs. For example, 10 shown and
		// 11 fetched rebinds and scrolls to the end, while 10 and 10 keeps the current scroll
		// position.
		if (serviceCode == 43) {
			ParseContent pcontent = new ParseContent(this);
			if (pcontent.isSuccess(response)) {
				Log.d("GET_ALL_MESSAGE_LIST-->", response.toString());
				allMessageList = pcontent.getAllMessageList(response);
				if (messageCount != allMessageList.size()){
					setListView();
				}
				
			}
		}
		// Send reply: its body is parsed as the full message list and is rebound unconditionally.
		// This also updates messageCount, so the next poll of the same size does not rebind again.
		if (serviceCode == 44) {
			ParseContent pcontent = new ParseContent(this);
			if (pcontent.isSuccess(response)) {
				Log.d("POST_MESSAGE_LIST-->", response.toString());
				allMessageList.clear();
				allMessageList = pcontent.getAllMessageList(response);
				setListView();
			}
			// The progress dialog is removed whether or not the send succeeded.
			AndyUtils.removeCustomProgressDialog();
		}
		
	}
	
	// Requests the chat every second until polling is switched off.
	void startMessagePolling() {
        pollingThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Order is request, then sleep, so the first fetch happens right after a resume.
                // Any exception, including an interrupt during sleep, is printed and the loop
                // carries on.
                while (isPolling && pollingThread == Thread.currentThread()) {
                    try {
                    	viewMessageListRequest();
                        Thread.sleep(1000L);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        pollingThread.start();
    }
	
	@Override
	public String changeDateFormat(String currentFormat, String requiredFormat, String dateString) {
        String result = "";

        SimpleDateFormat formatterOld = new SimpleDateFormat(currentFormat);
        SimpleDateFormat formatterNew = new SimpleDateFormat(requiredFormat);
        
        Date date = null;
        try {
            date = formatterOld.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
            // A time in another form is shown as it came.
            return dateString;
        }
        
        // DateFormat.format accepts the millisecond Long from getTime as a Number.
        result = formatterNew.format(date.getTime());
        return result;
    }
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// After the default back handling, the chat list screen is opened and this one finished,
		// with the same slide animation as the back arrow.
		Intent  intent =  new Intent(ChattingActivity.this, ChatActivity.class);
	    startActivity(intent);
	    finish();
	    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			
		
	}
	
}
