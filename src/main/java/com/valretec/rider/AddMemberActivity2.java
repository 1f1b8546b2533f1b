/*
 * Sets up an add-member screen where the open button shows secondLayout and tapping its upper
 * strip hides it again. For network replies, onTaskCompleted chains a group member request (code
 * 42) into a request for all users (code 39) once the members parse. An add request (code 47)
 * posts the ticked users as parallel comma-separated id and type strings and opens ChatActivity on
 * success. Both list requests show a cancellable progress dialog, which onProgressCancel removes.
 * AllUserListAdapter records ticks into memberList, which the add request reads.
 */
package com.valretec.rider;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zendevan.drivrrclient.interfaces.OnProgressCancelListener;
import com.zendevan.drivrrclient.models.AllUserList_model_class;
import com.zendevan.drivrrclient.parse.AsyncTaskCompleteListener;
import com.zendevan.drivrrclient.parse.HttpRequester;
import com.zendevan.drivrrclient.parse.MultiPartRequester;
import com.zendevan.drivrrclient.parse.ParseContent;
import com.zendevan.drivrrclient.utils.AndyUtils;
import com.zendevan.drivrrclient.utils.CircleTransform;
import com.zendevan.drivrrclient.utils.PreferenceHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddMemberActivity2 extends ActionBarBaseActivitiy implements
        OnProgressCancelListener, AsyncTaskCompleteListener {
    String chatTag = "riderchat";
    /**
     * Filled by a successful code 39 reply.
     */
    private java.util.List<AllUserList_model_class.UserList> allUserList;
    /**
     * Set by a successful code 42 reply; the user list is requested only after that.
     */
    private ArrayList<AllUserList_model_class.MemberList> allMemberList;
    /**
     * Users ticked in the adapter, in tick order; getMemberID and getMember_Type read it in the
     * same order, so ids and types line up.
     */
    private ArrayList<AllUserList_model_class.GroupMemberList> memberList;
    {
        memberList = new ArrayList<AllUserList_model_class.GroupMemberList>();
    }


    PreferenceHelper prefHelper;
    /**
     * secondLayout is the panel shown and hidden by onClick; second_upper_Layout is the strip
     * whose tap hides it.
     */
    private LinearLayout secondLayout, second_upper_Layout, second_Lower_Layout;
    private Button open_layot_BTN;

    // Requests the list of all users that can be added to the group
    private void createUserListRequest() {
        if (!AndyUtils.isNetworkAvailable(AddMemberActivity2.this)) {
            AndyUtils.showToast(
                    getResources().getString(R.string.dialog_no_inter_message),
                    AddMemberActivity2.this);
            return;
        }
        // A cancellable dialog: passing this activity as the listener lets onProgressCancel
        // dismiss it.
        AndyUtils.showCustomProgressDialog(AddMemberActivity2.this,getString(R.string.text_creating_request), true, AddMemberActivity2.this);

        HashMap<String, String> map = new HashMap<String, String>();

        map.put("url",
                "https://service.example/chat/listusers");


        new HttpRequester(AddMemberActivity2.this, map,
                39, true, AddMemberActivity2.this);

    }

    // Adds the selected users to the group
    private void postGroupDetail(String memberId, String memberType) {

        if (!AndyUtils.isNetworkAvailable(this)) {
            AndyUtils.showToast(
                    getResources().getString(R.string.dialog_no_inter_message),
                    this);
            return;
        }

        // Not cancellable, unlike the list requests, so it stays until the code 47 branch removes
        // it.
        AndyUtils.showCustomProgressDialog(this,getResources().getString(R.string.progress_create_group), false, null);
        HashMap<String, String> map = new HashMap<String, String>();

        map.put("url",
                "https://service.example/chat/addmembers");
        map.put("id", prefHelper.getGroupId());
        // members and members_type must keep the same order, e.g. "5,9" with "user,driver".
        map.put("members", memberId);
        map.put("members_type", memberType);

        Log.d("addgroup-->", map.toString());


        // Code 47 routes the reply to the branch that opens ChatActivity on success.
        new MultiPartRequester(AddMemberActivity2.this, map,
                47, AddMemberActivity2.this);


    }

    /**
     * Prefixes each id with a comma and strips the first character: ids 5 and 9 give ",5,9", then
     * "5,9". An empty memberList returns "".
     */
    public String getMemberID() {
        String userId = "";
        String memberId = "";

        for (AllUserList_model_class.GroupMemberList addmember : memberList) {

            System.out.println("membersId = " + addmember.getUserId());
            userId = userId + "," + addmember.getUserId();

            memberId = userId;

        }

        if (memberId.length() != 0) {
            memberId = userId.substring(1, userId.length());

        }
        return memberId;
    }

    /**
     * Joins the types the same way, so the nth type matches the nth id from getMemberID.
     */
    public String getMember_Type() {
        String userType = "";
        String member_Type = "";

        for (AllUserList_model_class.GroupMemberList addmember : memberList) {

            System.out.println("membersType = " + addmember.getUserType());
            userType = userType + "," + addmember.getUserType();

            member_Type = userType;

        }

        if (member_Type.length() != 0) {
            member_Type = userType.substring(1, userType.length());
        }
        return member_Type;


    }


    // Requests the current members of the group
    private void viewGroupMemberListRequest() {

        if (!AndyUtils.isNetworkAvailable(AddMemberActivity2.this)) {
            AndyUtils.showToast(
                    getResources().getString(R.string.dialog_no_inter_message),
                    AddMemberActivity2.this);
            return;
        }

        // Removed at the start of the code 42 branch, before the user list request shows its own
        // dialog.
        AndyUtils.showCustomProgressDialog(AddMemberActivity2.this, getString(R.string.text_creating_request), true, AddMemberActivity2.this);
        HashMap<String, String> map = new HashMap<String, String>();

        // The group id from preferences is passed in the url itself.
        map.put("url",
                "https://service.example/chat/viewgroupmembers?id=" + prefHelper.getGroupId());


        new HttpRequester(AddMemberActivity2.this, map,
                42, true, AddMemberActivity2.this);

    }

    /**
     * Matches on both id and type and scans the whole list without stopping early; allMemberList
     * must be set first.
     */
    public boolean isAlreadymember(String member_Id, String membertype) {
        boolean ret = false;
        for (int i = 0; i < allMemberList.size(); i++) {

            if (allMemberList.get(i).getMemberId().equals(member_Id) && allMemberList.get(i).getMemberType().equals(membertype)) {
                ret = true;
            }
        }
        Log.d("isAlready-->", member_Id + " " + ret);
        return ret;
    }

    @Override
    protected boolean checkState() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Locking to portrait keeps rotation from recreating the activity and running onCreate
        // again.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.demo_layout);
        btnActionMenu.setVisibility(View.GONE);
        prefHelper = new PreferenceHelper(getApplicationContext());


        secondLayout = (LinearLayout) findViewById(R.id.secondLayout);
        second_upper_Layout=(LinearLayout)findViewById(R.id.second_upper_Layout);
        second_Lower_Layout=(LinearLayout)findViewById(R.id.second_Lower_Layout);

        // Both the strip and the button route to onClick, which switches on the view id.
        second_upper_Layout.setOnClickListener(this);

        open_layot_BTN = (Button) findViewById(R.id.open_layot_BTN);
        open_layot_BTN.setOnClickListener(this);

        //for title
        setTitle("Add member");


    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.open_layot_BTN:

                // Opening shows the panel; a tap on second_upper_Layout hides it again.
                secondLayout.setVisibility(View.VISIBLE);

                break;
            case R.id.second_upper_Layout:
                secondLayout.setVisibility(View.GONE);
                break;


            case R.id.btnActionNotification:
                // perform edit group
                Intent intent = new Intent(AddMemberActivity2.this, EditGroupActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.slide_in_left,
                        R.anim.slide_out_right);
                break;

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, ChattingActivity is opened explicitly and this screen
        // finishes.
        Intent intent = new Intent(AddMemberActivity2.this, ChattingActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onProgressCancel() {
        // Called when the user cancels a cancellable progress dialog. Only the dialog is
        // dismissed; nothing here stops the request.
        AndyUtils.removeCustomProgressDialog();
    }

    @Override
    public void onTaskCompleted(String response, int serviceCode) {


        // User list reply: stores the parsed list on success and removes the dialog either way.
        if (serviceCode == 39) {
            ParseContent parseContent = new ParseContent(this);
            if (parseContent.isSuccess(response)) {
                Log.d("GET_ALL_USER_LIST-->", response.toString());

                allUserList = parseContent.getAllUserList(response);


            }
            AndyUtils.removeCustomProgressDialog();
        }


        if (serviceCode == 42) {
            ParseContent parseContent = new ParseContent(this);
            // Removed first, so the progress dialog of the user list request stays until its reply.
            AndyUtils.removeCustomProgressDialog();
            if (parseContent.isSuccess(response)) {
                Log.d("GET_ALL_USER_LIST-->", response.toString());
                allMemberList = parseContent.getAllMemberList(response);
                // Users are only requested once the members have parsed, so a failed member reply
                // ends the chain here.
                createUserListRequest();

            }
        }


        // On success it opens ChatActivity and finishes; on failure the ticks stay, so the add can
        // be sent again.
        if (serviceCode == 47) {
            ParseContent parseContent = new ParseContent(this);
            if (parseContent.isSuccess(response)) {
                Log.d("POST_ADDNEW_MEMBER-->", response.toString());
                Intent intent = new Intent(AddMemberActivity2.this, ChatActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }

            AndyUtils.removeCustomProgressDialog();
        }
    }


    //================================
    // Adapter listing all users with a selection checkbox
    //================================
    public class AllUserListAdapter extends ArrayAdapter<AllUserList_model_class.UserList> {

        public List<AllUserList_model_class.UserList> valueList;

        int layoutId;
        LayoutInflater inflater;

        /**
         * Per-position states that survive view recycling; sized once from the list, which must
         * not grow afterwards.
         */
        boolean[] checkedStates;
        boolean[] enabledStates;


        public AllUserListAdapter(Context mContext, int resource, List<AllUserList_model_class.UserList> values) {

            super(mContext, resource, values);
            this.layoutId = resource;
            this.valueList = values;

            inflater = (LayoutInflater) getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            checkedStates = new boolean[valueList.size()];
            enabledStates = new boolean[valueList.size()];
            // Every row can be ticked until it is found to be an existing member.
            java.util.Arrays.fill(enabledStates, true);

        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View view = convertView;
            if (convertView == null)
                view = inflater.inflate(layoutId, null);

            final TextView nameTextview = (TextView) view.findViewById(R.id.all_userName_TV);
            ImageView imgView = (ImageView) view.findViewById(R.id.all_userImage_IMGV);
            final CheckBox checkBox = (CheckBox) view.findViewById(R.id.select_user_CB);
            // Restored before the listener is attached, so a reused view shows this row's state.
            checkBox.setChecked(checkedStates[position]);
            checkBox.setEnabled(enabledStates[position]);

            checkBox.setVisibility(View.VISIBLE);


            // A fresh listener on each bind replaces the one from the row the view last showed.
            checkBox.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {

                    // isChecked already holds the new state when this runs; ticking appends one
                    // entry, and unticking removes the first entry with this id and type.
                    if (checkBox.isChecked()) {

                        checkedStates[position] = true;
                        Toast.makeText(AddMemberActivity2.this, "is checked" + " = " + valueList.get(position).getUserId(), Toast.LENGTH_SHORT).show();
                        AllUserList_model_class.GroupMemberList member = new AllUserList_model_class.GroupMemberList();
                        member.setUserId(valueList.get(position).getUserId());
                        member.setUserType(valueList.get(position).getUserType());
                        memberList.add(member);

                    } else {
                        checkedStates[position] = false;
                        // Unticking removes the first entry with this id and type.
                        Toast.makeText(AddMemberActivity2.this, "is unchecked" + " = " + valueList.get(position).getUserId(), Toast.LENGTH_SHORT).show();
                        String id = valueList.get(position).getUserId();
                        if (memberList.size() != 0) {
                            for (int i = 0; i < memberList.size(); i++) {
                                if (memberList.get(i).getUserId().equals(id) && memberList.get(i).getUserType().equals(valueList.get(position).getUserType())) {
                                    memberList.remove(i);
                                    break;
                                }
                            }
                        }
                    }
                }
            });


            // Only when the group has members is each row checked against them; existing members
            // are locked ticked and not added to memberList.
            if (allMemberList.size() != 0) {

                if (isAlreadymember(valueList.get(position).getUserId(), valueList.get(position).getUserType())) {
                    checkBox.setEnabled(false);
                    checkBox.setChecked(true);
                    checkedStates[position] = true;
                    enabledStates[position] = false;


                }
                enabledStates[position] = true;


                nameTextview.setText(valueList.get(position).getUserFname() + " " + valueList.get(position).getUserLname());
                // Loads the user's photo cropped by CircleTransform, showing rider_user_icon while
                // loading and on error.
                Picasso.with(AddMemberActivity2.this
                ).load(valueList.get(position).getUserImg()
                ).error(R.drawable.rider_user_icon
                ).transform(new CircleTransform()
                ).placeholder(R.drawable.rider_user_icon
                ).into(imgView);

            } else {


                // Same drawing as the member branch, without the membership check.
                nameTextview.setText(valueList.get(position).getUserFname() + " " + valueList.get(position).getUserLname());
                Picasso.with(AddMemberActivity2.this
                ).load(valueList.get(position).getUserImg()
                ).error(R.drawable.rider_user_icon
                ).transform(new CircleTransform()
                ).placeholder(R.drawable.rider_user_icon
                ).into(imgView);


            }

            return view;

        }

    }
}
