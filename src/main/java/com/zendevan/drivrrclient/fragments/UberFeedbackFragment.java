/*
 * Shows the post-trip feedback screen, where the rider rates the driver, picks a reason when the
 * rating is low, and posts the result to the server. onCreateView binds the views and wires the
 * listeners. A rating of 3 or less reveals the reason panel, and each reason radio stores a text
 * in reasonFeedback. onResume fills the driver card from the "driver" argument and opens the bill
 * dialog when the bill is unpaid. The submit button runs checkRating, which gates rating(). The
 * reply comes back to onTaskCompleted under code 12, which clears the stored request data and
 * restarts the main menu activity.
 */
package com.zendevan.drivrrclient.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zendevan.drivrrclient.models.Driver;
import com.zendevan.drivrrclient.parse.HttpRequester;
import com.zendevan.drivrrclient.utils.AndyUtils;
import com.zendevan.drivrrclient.utils.CircleTransform;
import com.zendevan.drivrrclient.utils.PreferenceHelper;
import com.squareup.picasso.Picasso;
import com.valretec.rider.MainMenuDrawerActivity;
import com.taxiecuador.rider.R;

import java.util.HashMap;

/**
 * Relies on drawerActivity from UberBaseFragment for titles, preferences, the response parser and
 * the bill dialog.
 */
public class UberFeedbackFragment extends UberBaseFragment {
    private ImageView ivDriverImage;
    private TextView tvClientName, tvDistance, tvTime;
    private RatingBar rtBar;
    private EditText etComment;
    private Button btnSubmit;
    private LinearLayout reason_LL,otherReasonComment;
    private RadioGroup reason_RG;
    private RadioButton pickUp_RB, dropOff_RB, cleanCar_RB, driverCourtesy_RB, route_RB,otherReason_RB;
    private Driver driver;
    /**
     * Empty until a reason radio is checked, and checkRating treats empty as "no reason chosen".
     * The last chosen reason stays set, and is still sent as the comment, if the rating is later
     * raised above 3.
     */
    private String reasonFeedback="";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        drawerActivity.setTitle(getString(R.string.text_feedback));
        View rootView = inflater.inflate(R.layout.feedback, container, false);
        reason_RG=(RadioGroup) rootView.findViewById(R.id.reason_RG);
        tvClientName = (TextView) rootView.findViewById(R.id.tvClientName);
        etComment = (EditText) rootView.findViewById(R.id.etComment);
        rtBar = (RatingBar) rootView.findViewById(R.id.ratingBar);
        btnSubmit = (Button) rootView.findViewById(R.id.btnSubmit);
        ivDriverImage = (ImageView) rootView.findViewById(R.id.ivDriverImage);
        tvDistance = (TextView) rootView.findViewById(R.id.tvDistance);
        tvTime = (TextView) rootView.findViewById(R.id.tvTime);
        reason_LL = (LinearLayout) rootView.findViewById(R.id.reason_LL);
        otherReasonComment=(LinearLayout) rootView.findViewById(R.id.otherReasonComment);

        // Hides the host's notification button while this screen is shown.
        drawerActivity.btnNotification.setVisibility(View.GONE);
        btnSubmit.setOnClickListener(this);
        rtBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            public void onRatingChanged(RatingBar ratingBar, float rating,
                                        boolean fromUser) {
                // A rating of exactly 3 shows the panel, 3.5 or 4 hides it, and a cleared bar (0)
                // also shows it.
                if (rating <= 3)
                {
                    reason_LL.setVisibility(View.VISIBLE);

                }else {
                    reason_LL.setVisibility(View.GONE);
                }
            }
        });

        // Only the "other" choice shows the free-text box; every other known id hides it again. An
        // id matching none of the branches, such as -1 after a cleared check, leaves
        // reasonFeedback as it was.
        reason_RG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                if(checkedId==R.id.pickUp_RB)
                {
                    reasonFeedback = getResources().getString(R.string.text_pickup_reason);
                    otherReasonComment.setVisibility(View.GONE);
                }else if(checkedId==R.id.dropOff_RB)
                {
                    reasonFeedback=getResources().getString(R.string.text_dropoff_reason);
                    otherReasonComment.setVisibility(View.GONE);
                }else if(checkedId==R.id.cleanCar_RB)
                {
                    reasonFeedback=getResources().getString(R.string.text_cleanCar_reason);
                    otherReasonComment.setVisibility(View.GONE);
                }else if (checkedId==R.id.driverCourtesy_RB)
                {
                    reasonFeedback=getResources().getString(R.string.text_driverCourtesy_reason);
                    otherReasonComment.setVisibility(View.GONE);
                }else if(checkedId==R.id.route_RB)
                {
                    reasonFeedback=getResources().getString(R.string.text_route_reason);
                    otherReasonComment.setVisibility(View.GONE);
                }else if(checkedId==R.id.otherReason_RB)
                {
                    reasonFeedback=getResources().getString(R.string.text_other_reason);
                    otherReasonComment.setVisibility(View.VISIBLE);
                }

            }
        });
        return rootView;
    }

    /**
     * Decision order: no rating, then rating above 3, then missing reason, then the "other"
     * choice. For example, rating 2 with "other" checked and an empty comment gives the "Please
     * give reason" toast and sends nothing. Rating 4 goes straight to rating() whatever reason is
     * set.
     */
    public void checkRating()
    {
        if(rtBar.getRating()!=0)
        {
            if(rtBar.getRating()<=3)
            {
                if(reasonFeedback.equals(""))
                {
                    Toast.makeText(getActivity(), "Please choose reason", Toast.LENGTH_SHORT).show();
                }else if(reason_RG.getCheckedRadioButtonId() == R.id.otherReason_RB)
                {
                    if(etComment.getText().length()!= 0)
                    {
                        // The typed text replaces the stored reason label, so the server gets the
                        // rider's own words instead of the "other" string.
                        reasonFeedback=etComment.getText().toString();
                        rating();
                    }else
                    {
                        Toast.makeText(getActivity(), "Please give reason", Toast.LENGTH_SHORT).show();
                    }

                }
                else
                {
                    rating();
                }

            }
            else
            {
                rating();
            }

        }
        else
            {
                Toast.makeText(getActivity(), "Please give rating", Toast.LENGTH_SHORT).show();
            }
    }

    /**
     * Requires only a non-zero rating; it does not look at the reason rules that checkRating
     * applies.
     */
    @Override
    protected boolean hasPendingAction() {
        if(rtBar.getRating()==0)
        {
            Toast.makeText(getActivity(), "Please give rating", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // Only the submit button is routed here; other ids fall through.
        switch (v.getId()) {
            case R.id.btnSubmit:
                checkRating();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reads the argument on every resume and keeps the earlier driver when it is absent.
        // getArguments() must not be null, so the fragment has to be created with a bundle.
        if (getArguments().getParcelable("driver") != null) {
            driver = getArguments().getParcelable("driver");
        }
        if (driver != null) {
            // A null or empty picture URL uses the default icon. Otherwise Picasso loads it
            // cropped to a circle, with the same icon shown as placeholder and on error.
            if (driver.getPicture() == null || driver.getPicture().equals("")) {
                ivDriverImage.setImageResource(R.drawable.driver_user_icon);
            } else {
                Picasso.with(getActivity()).load(driver.getPicture())
                        .error(R.drawable.driver_user_icon)
                        .transform(new CircleTransform())
                        .placeholder(R.drawable.driver_user_icon).into(ivDriverImage);
            }
            tvClientName.setText(driver.getFirstName() + " " + driver.getLastName());
            // An isPaid of 0 means unpaid, so the full bill dialog is shown with the driver, fare
            // and address values; getBill() must be non-null here.
            if (driver.getBill().getIsPaid() == 0)
                drawerActivity.showBillDialog("",getString(R.string.text_confirm), driver.getPicture(), driver.getFirstName() + " " + driver.getLastName(), driver.getRating(), driver.getModel(), driver.getRegno(), driver.getColor(), driver.getService_base_price(), driver.getService_price_time(), driver.getService_price_distance(), driver.getService_min_price(), driver.getPickupDT(), driver.getDropOffDT(), String.valueOf(driver.getBill().getTime()), driver.getBill().getDistance(), driver.getBill().getUnit(), driver.getBill().getTimeCost(), driver.getBill().getDistanceCost(), driver.getBill().getBasePrice(), driver.getBill().getTotal(), driver.getBill().getPickupAddress(), driver.getBill().getDropoffAddress(), driver.getBill().getVehicalTypesList(), driver.getBill().getTollCost(), driver.getBill().getServiceFee(), driver.getBill().getPayment_type(), String.valueOf(driver.getBill().getIsPaid()),driver.getBill().getServiceTax(),driver.getBill().getPromoValue());
        }
    }

    /**
     * Builds the request map, where "url" names the endpoint for HttpRequester and the rest are
     * form fields. Service code 12 routes the reply to onTaskCompleted. The title is reset right
     * away, before any reply arrives.
     */
    private void rating() {
        AndyUtils.showCustomProgressDialog(drawerActivity,
                getString(R.string.text_rating), false, null);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("url", "https://api.example/user/rating");
        map.put("token", drawerActivity.pHelper.getSessionToken());
        map.put("id", new PreferenceHelper(drawerActivity).getUserId());
        map.put("comment", reasonFeedback);
        // The cast truncates the float, so a rating of 4.5 is sent as "4".
        map.put("rating", String.valueOf((int) rtBar.getRating()));
        map.put("request_id", String.valueOf(drawerActivity.pHelper.getRequestId()));
        new HttpRequester(drawerActivity, map, 12, this);
        drawerActivity.setTitle(getString(R.string.app_name));
    }

    /**
     * Uses the same code 12 as rating(), so a successful reply also clears the request data and
     * restarts the main menu.
     */
    private void updatePayment(String total) {
        AndyUtils.showCustomProgressDialog(drawerActivity,
                "Please wait...", false, null);
        HashMap<String, String> map = new HashMap<>();
        map.put("url", "https://api.example/user/updaterequestprice");
        map.put("token", drawerActivity.pHelper.getSessionToken());
        map.put("total_amount", total);
        map.put("request_id", String.valueOf(drawerActivity.pHelper.getRequestId()));
        new HttpRequester(drawerActivity, map, 12, this);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onTaskCompleted(String response, int serviceCode) {
        // Code 12 removes the progress dialog and acts only on success; on failure the rider stays
        // on this screen and can submit again. Code 29 removes the dialog and passes the response
        // to isSuccess, ignoring its result.
        switch (serviceCode) {
            case 12:
                AndyUtils.removeCustomProgressDialog();
                if (drawerActivity.pContent.isSuccess(response)) {
                    // The stored request data is dropped before the host activity is finished and
                    // the main menu is started fresh.
                    drawerActivity.pHelper.clearRequestData();
                    AndyUtils.showToast(getString(R.string.text_feedback_completed), drawerActivity);
                    startActivity(new Intent(getActivity(), MainMenuDrawerActivity.class));
                    drawerActivity.finish();
                }
                break;
            case 29:
                AndyUtils.removeCustomProgressDialog();
                drawerActivity.pContent.isSuccess(response);
                break;
            default:
                break;
        }
    }
}
