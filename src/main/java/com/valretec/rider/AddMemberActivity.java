/*
 * Lets a user pick people to add to the current chat group, whose id comes from PreferenceHelper.
 * On creation it asks the server for the group's present members (service code 42). When that
 * reply parses, it stores them and asks for every user (code 39), and that reply fills the
 * ListView through AllUserListAdapter. Ticking a row's checkbox appends that user's id and type to
 * memberList, and the update button joins the list into two comma-separated strings posted with
 * code 47. All three replies arrive in onTaskCompleted, which tells them apart only by the code
 * each request passed in.
 */
package com.valretec.rider;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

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

public class AddMemberActivity extends ActionBarBaseActivitiy implements
        AsyncTaskCompleteListener {

    private RadioButton filter_Driver_RB, filter_Rider_RB, filter_Both_RB;
    private RadioGroup filter_ByType_RG;

    private ListView group_member_LV;

    private Button update_memberList_BTN;
    /**
     * Users parsed from the code 39 reply; the adapter is built on this same list, so its
     * positions are the row positions.
     */
    private java.util.List<AllUserList_model_class.UserList> allUserList;
    /**
     * Members already in the group, from the code 42 reply. It stays null until that reply
     * succeeds, and the user list is only requested after that, so the adapter can read it without
     * a null check.
     */
    private ArrayList<AllUserList_model_class.MemberList> allMemberList;

    /**
     * Users ticked during this visit, in tick order. getMemberID and getMember_Type walk it in the
     * same order, so the nth id and the nth type describe the same user. Existing members are
     * shown ticked but are never put here, so they are not posted again.
     */
    private ArrayList<AllUserList_model_class.GroupMemberList> memberList;
    {
        memberList = new ArrayList<AllUserList_model_class.GroupMemberList>();
    }


    PreferenceHelper prefHelper;

    /**
     * Created anew on each successful user list reply and bound to group_member_LV.
     */
    AllUserListAdapter listAdapter;
    String chatTag = "riderchat";


    // Requests the list of all users that can be added to the group
    private void createUserListRequest() {
        // Without a connection the request is skipped after a toast, so no dialog is shown and
        // onTaskCompleted never receives code 39.
        if (!AndyUtils.isNetworkAvailable(AddMemberActivity.this)) {
            AndyUtils.showToast(
                    getResources().getString(R.string.dialog_no_inter_message),
                    AddMemberActivity.this);
            return;
        }
        // This dialog stays up until the code 39 branch of onTaskCompleted removes it.
        AndyUtils.showCustomProgressDialog(AddMemberActivity.this,
                "", false, null);


        HashMap<String, String> map = new HashMap<String, String>();

        map.put("url",
                "https://service.example/chat/listusers");


        // Code 39 routes the reply to the user list branch of onTaskCompleted, with this activity
        // as the listener.
        new HttpRequester(AddMemberActivity.this, map,
                39, true, AddMemberActivity.this);

    }

    // Adds the selected users to the group
    private void postGroupDetail(String memberId, String memberType) {

        if (!AndyUtils.isNetworkAvailable(this)) {
            AndyUtils.showToast(
                    getResources().getString(R.string.dialog_no_inter_message),
                    this);
            return;
        }

        AndyUtils.showCustomProgressDialog(this, "", false, null);
        HashMap<String, String> map = new HashMap<String, String>();

        map.put("url",
                "https://service.example/chat/addmembers");
        // The group id stored in preferences names the group the members join; it is the same id
        // used to fetch the current members.
        map.put("id", prefHelper.getGroupId());
        // members and members_type are parallel comma-separated lists, e.g. "5,9" with
        // "user,driver".
        map.put("members", memberId);
        map.put("members_type", memberType);

        Log.d("addgroup-->", map.toString());


        // Code 47 sends the reply to the branch of onTaskCompleted that opens ChatActivity on
        // success.
        new MultiPartRequester(AddMemberActivity.this, map,
                47, AddMemberActivity.this);


    }

    /**
     * Joins the ticked ids by prefixing each with a comma and then dropping the first character.
     * For ids 5 and 9 the loop builds ",5,9" and the result is "5,9". With nothing ticked,
     * memberId stays empty and "" is returned; memberId only mirrors userId to tell whether the
     * loop ran.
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
     * Same joining as getMemberID but over user types, so the same two users give e.g.
     * "user,driver", matching the id string position by position.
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

        if (!AndyUtils.isNetworkAvailable(AddMemberActivity.this)) {
            AndyUtils.showToast(
                    getResources().getString(R.string.dialog_no_inter_message),
                    AddMemberActivity.this);
            return;
        }

        // Shown here and removed at the start of the code 42 branch, just before the user list
        // request shows its own dialog.
        AndyUtils.showCustomProgressDialog(AddMemberActivity.this, "", false, null);
        HashMap<String, String> map = new HashMap<String, String>();

        // The group id is passed in the url itself rather than as a map entry.
        map.put("url",
                "https://service.example/chat/viewgroupmembers?id=" + prefHelper.getGroupId());


        new HttpRequester(AddMemberActivity.this, map,
                42, true, AddMemberActivity.this);

    }

    /**
     * Scans all of allMemberList without stopping early. A user counts as a member only if both id
     * and type match, so the same id with another type is not a member. It may only run after
     * allMemberList is set.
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
        // Locking to portrait keeps rotation from recreating the activity, which would run
        // onCreate and its member request again.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_newmember_layout);
        // btnActionMenu comes from the base activity and is hidden on this screen.
        btnActionMenu.setVisibility(View.GONE);
        prefHelper = new PreferenceHelper(getApplicationContext());

        //for filtering
        filter_ByType_RG = (RadioGroup) findViewById(R.id.filter_ByType_RG);
        filter_Driver_RB = (RadioButton) findViewById(R.id.filter_Driver_RB);
        filter_Rider_RB = (RadioButton) findViewById(R.id.filter_Rider_RB);
        filter_Both_RB = (RadioButton) findViewById(R.id.filter_Both_RB);

        //find by ID
        group_member_LV = (ListView) findViewById(R.id.group_member_LV);
        update_memberList_BTN = (Button) findViewById(R.id.update_memberList_BTN);
        // The activity itself is the click listener; onClick tells the views apart by id.
        update_memberList_BTN.setOnClickListener(this);


        //for title
        setTitle(getResources().getString(R.string.text_chat_addMember));

        // Starts the chain: members first, then all users, so allMemberList exists before any row
        // is drawn.
        viewGroupMemberListRequest();

        filter_Driver_RB.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.update_memberList_BTN:
                // Posts whatever is ticked at this moment; with nothing ticked, both strings are
                // empty and are still sent.
                postGroupDetail(getMemberID(), getMember_Type());

                break;

            // btnActionNotification belongs to the base action bar; it leads to EditGroupActivity
            // and closes this screen.
            case R.id.btnActionNotification:
                // perform edit group
                Intent intent = new Intent(AddMemberActivity.this, EditGroupActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.slide_in_left,
                        R.anim.slide_out_right);
                break;

        }
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, ChattingActivity is opened explicitly and this screen
        // finishes with a slide animation.
        super.onBackPressed();
        Intent intent = new Intent(AddMemberActivity.this, ChattingActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onTaskCompleted(String response, int serviceCode) {


        // User list reply: on success the adapter is rebuilt from the parsed list, and the dialog
        // is removed whether or not parsing succeeded.
        if (serviceCode == 39) {
            ParseContent parseContent = new ParseContent(this);
            if (parseContent.isSuccess(response)) {
                Log.d("GET_ALL_USER_LIST-->", response.toString());

                allUserList = parseContent.getAllUserList(response);
                listAdapter = new AllUserListAdapter(this, R.layout.new_groupchat_item, allUserList);
                group_member_LV.setAdapter(listAdapter);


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
                // The user list is only requested once members parse, so a failed member reply
                // leaves the ListView without an adapter.
                createUserListRequest();

            }
        }


        // Add reply: on success it opens ChatActivity and finishes; on failure the screen and its
        // ticks stay as they are, so the user can press update again.
        if (serviceCode == 47) {
            ParseContent parseContent = new ParseContent(this);
            if (parseContent.isSuccess(response)) {
                Log.d("POST_ADDNEW_MEMBER-->", response.toString());
                Intent intent = new Intent(AddMemberActivity.this, ChatActivity.class);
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

        /**
         * The list the activity holds in allUserList; a position here also indexes checkedStates
         * and enabledStates.
         */
        public List<AllUserList_model_class.UserList> valueList;

        int layoutId;
        LayoutInflater inflater;

        /**
         * Per-position checkbox states, kept because row views are recycled and a reused CheckBox
         * would otherwise show another row's state. The arrays are sized once from the list, so
         * the list must not grow after the adapter is built.
         */
        boolean[] checkedStates;
        boolean[] enabledStates;


        public AllUserListAdapter(Context mContext, int resource, List<AllUserList_model_class.UserList> values) {

            super(mContext, resource, values);
            this.layoutId = resource;
            this.valueList = values;

            // getSystemService here is the enclosing activity's, since this is an inner class.
            inflater = (LayoutInflater) getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            checkedStates = new boolean[valueList.size()];
            enabledStates = new boolean[valueList.size()];
            // Every row can be ticked until it is found to be an existing member.
            java.util.Arrays.fill(enabledStates, true);

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = convertView;
            if (convertView == null)
                view = inflater.inflate(layoutId, null);

            final TextView nameTextview = (TextView) view.findViewById(R.id.all_userName_TV);
            final TextView userTypeTxtView = (TextView) view.findViewById(R.id.all_userType_TV);
            ImageView imgView = (ImageView) view.findViewById(R.id.all_userImage_IMGV);
            final CheckBox checkBox = (CheckBox) view.findViewById(R.id.select_user_CB);
            // Stored state is restored before the listener is attached, so a recycled view
            // reflects this position.
            checkBox.setChecked(checkedStates[position]);
            checkBox.setEnabled(enabledStates[position]);

            checkBox.setVisibility(View.VISIBLE);
            userTypeTxtView.setVisibility(View.VISIBLE);


            // A fresh listener on every bind replaces the one from the row this view last showed,
            // so a click always acts on the current position.
            checkBox.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {

                    // isChecked already holds the new state when the click listener runs.
                    if (checkBox.isChecked()) {

                        checkedStates[position] = true;
                        Toast.makeText(AddMemberActivity.this, getString(R.string.is_checked) + valueList.get(position).getUserId(), Toast.LENGTH_SHORT).show();
                        AllUserList_model_class.GroupMemberList member = new AllUserList_model_class.GroupMemberList();
                        member.setUserId(valueList.get(position).getUserId());
                        member.setUserType(valueList.get(position).getUserType());
                        // Each tick appends one entry, and each untick removes one, so ticking,
                        // unticking and ticking again leaves a single entry.
                        memberList.add(member);

                    } else {
                        // Unticking removes the first entry with this id and type.
                        checkedStates[position] = false;
                        Toast.makeText(AddMemberActivity.this, getString(R.string.is_unchecked) + valueList.get(position).getUserId(), Toast.LENGTH_SHORT).show();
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


            // When the group has no current members, no row is checked against them and the stored
            // states are used as they are.
            if (allMemberList.size() != 0) {

                // Existing members are locked ticked, and that is recorded so the row looks the
                // same after recycling; they are not added to memberList.
                if (isAlreadymember(valueList.get(position).getUserId(), valueList.get(position).getUserType())) {
                    checkBox.setEnabled(false);
                    checkBox.setChecked(true);
                    checkedStates[position] = true;
                    enabledStates[position] = false;


                } else {

                    enabledStates[position] = true;
                    checkBox.setEnabled(true);


                }


                nameTextview.setText(valueList.get(position).getUserFname() + " " + valueList.get(position).getUserLname());

                if (valueList.get(position).getUserImg() != null && !valueList.get(position).getUserImg().equals("")) {
                    Picasso
                            .with(AddMemberActivity.this)
                            .load(valueList.get(position).getUserImg())
                            .error(R.drawable.rider_user_icon)
                            .transform(new CircleTransform())
                            .placeholder(R.drawable.rider_user_icon)
                            .into(imgView);

                } else {
                    // A recycled row drops the previous user's photo and any load still pending.
                    Picasso.with(AddMemberActivity.this).cancelRequest(imgView);
                    imgView.setImageResource(R.drawable.rider_user_icon);
                }

                // Type "user" is shown as rider in green; every other type is shown as driver in
                // red.
                if (valueList.get(position).getUserType().equals("user")) {
                    userTypeTxtView.setText(getResources().getString(R.string.text_chat_rider));
                    userTypeTxtView.setTextColor(Color.GREEN);
                } else {
                    userTypeTxtView.setText(getResources().getString(R.string.text_chat_driver));
                    userTypeTxtView.setTextColor(Color.RED);
                }


            } else {
                // Same drawing as the member branch, without the membership check.
                if (valueList.get(position).getUserImg() != null && !valueList.get(position).getUserImg().equals("")) {
                    Picasso
                            .with(AddMemberActivity.this)
                            .load(valueList.get(position).getUserImg())
                            .error(R.drawable.rider_user_icon)
                            .transform(new CircleTransform())
                            .placeholder(R.drawable.rider_user_icon)
                            .into(imgView);

                } else {
                    // A recycled row drops the previous user's photo and any load still pending.
                    Picasso.with(AddMemberActivity.this).cancelRequest(imgView);
                    imgView.setImageResource(R.drawable.rider_user_icon);
                }

                nameTextview.setText(valueList.get(position).getUserFname() + " " + valueList.get(position).getUserLname());

                if (valueList.get(position).getUserType().equals("user")) {
                    userTypeTxtView.setText(getResources().getString(R.string.text_chat_rider));
                    userTypeTxtView.setTextColor(Color.GREEN);
                } else {
                    userTypeTxtView.setText(getResources().getString(R.string.text_chat_driver));
                    userTypeTxtView.setTextColor(Color.RED);
                }


            }

            return view;

        }

    }
}
