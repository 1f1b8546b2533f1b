/*
 * Fetches the user's trip history from the server, either unfiltered or between two chosen days,
 * and shows it grouped by day with a header row per day. getHistory and getFilterHistory send
 * requests tagged 21 and 49, and onTaskCompleted handles both tags the same way. It sorts the
 * parsed trips newest first and flattens them into historyListOrg with a header before each day's
 * trips. The header indices go into mSeparatorsSet, which the adapter and onItemClick share. The
 * filter dialog keeps its chosen range in PreferenceHelper so reopening it restores the range, and
 * onCreate clears that range each time the screen is created.
 */
package com.valretec.rider;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zendevan.drivrrclient.adapter.HistoryAdapter;
import com.zendevan.drivrrclient.models.History;
import com.zendevan.drivrrclient.parse.HttpRequester;
import com.zendevan.drivrrclient.parse.ParseContent;
import com.zendevan.drivrrclient.utils.AndyUtils;
import com.zendevan.drivrrclient.utils.AppLog;
import com.zendevan.drivrrclient.utils.PreferenceHelper;
import com.hb.views.PinnedSectionListView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.TreeSet;

@SuppressWarnings("deprecation")
public class HistoryActivity extends ActionBarBaseActivitiy implements AdapterView.OnItemClickListener {
    private PinnedSectionListView lvHistory;
    /**
     * Parsed trips, sorted newest first; holds no header rows.
     */
    private ArrayList<History> historyList;
    private ImageView ivNoHistory;
    private ParseContent parseContent;
    private HistoryAdapter historyAdapter;
    /**
     * Indices in historyListOrg that hold day headers rather than trips.
     */
    private TreeSet<Integer> mSeparatorsSet = new TreeSet<Integer>();
    /**
     * Distinct trip days, newest first, each truncated to midnight.
     */
    private ArrayList<Date> dateList = new ArrayList<Date>();
    /**
     * Flattened display list: a header row followed by that day's trips, repeated for each day.
     * List positions index into it directly.
     */
    private ArrayList<History> historyListOrg;
    Dialog filterDialog;
    private PreferenceHelper preferenceHelper;
    /**
     * Query values for the filter request, formatted year-month-day without zero padding.
     */
    String startDateSend = "";
    String endDateSend = "";

    TextView startDateView;
    TextView endDateView;

    /**
     * Tells the shared date listener which field a picked date belongs to.
     */
    boolean pickingStartDate = false;


    private DatePicker datePicker;
    private Calendar calendar;
    /**
     * Today's date, captured in onCreate, with a 0-based month. No method in this file changes it
     * afterwards.
     */
    private int year, month, day;

    private DateFormat dateFormatView;
    private DateFormat dateFormatSend;

    private void getFilterHistory() {
        if (AndyUtils.isNetworkAvailable(this)) {
            AndyUtils.showCustomProgressDialog(this, getResources().getString(R.string.progress_getting_history), false, null);

            HashMap<String, String> map = new HashMap<String, String>();
            map.put("url", "https://dispatch-api.example/user/history?id=" + preferenceHelper.getUserId()
                    + "&token=" + preferenceHelper.getSessionToken()
                    + "&start_date=" + startDateSend + "&end_date=" + endDateSend);

            // The 49 tag routes the reply to the filtered branch of onTaskCompleted. The progress
            // dialog shown above stays until that callback removes it.
            new HttpRequester(this, map, 49, true, this);
        } else {
            AndyUtils.showToast(getResources().getString(R.string.dialog_no_inter_message), this);
        }
    }

    private void getHistory() {
        if (AndyUtils.isNetworkAvailable(this)) {
            AndyUtils.showCustomProgressDialog(this, getResources().getString(R.string.progress_getting_history), false, null);

            HashMap<String, String> map = new HashMap<String, String>();
            map.put("url", "https://dispatch-api.example/user/history?id=" + preferenceHelper.getUserId()
                    + "&token=" + preferenceHelper.getSessionToken());

            // The 21 tag routes the reply to the unfiltered branch of onTaskCompleted.
            new HttpRequester(this, map, 21, true, this);
        } else {
            AndyUtils.showToast(getResources().getString(R.string.dialog_no_inter_message), this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        setIconMenu(R.drawable.history_icon);
        setTitle(getString(R.string.text_history));
        lvHistory = (PinnedSectionListView) findViewById(R.id.lvHistory);
        preferenceHelper = new PreferenceHelper(this);
        lvHistory.setOnItemClickListener(this);
        // Clearing all five filter values means a fresh screen always starts unfiltered and the
        // dialog then defaults to today.
        preferenceHelper.putIsHistoryFilter(false);
        preferenceHelper.putSendEndDate("");
        preferenceHelper.putSendStartDate("");
        preferenceHelper.putStartDate("");
        preferenceHelper.putEndDate("");

        actionBar_filter_history.setImageResource(R.drawable.filter_unfill_icon);
        actionBar_filter_history.setVisibility(View.VISIBLE);

        historyList = new ArrayList<>();
        filterDialog = new Dialog(this);
        ivNoHistory = (ImageView) findViewById(R.id.ivEmptyView);
        parseContent = new ParseContent(this);

        dateList = new ArrayList<>();
        historyListOrg = new ArrayList<>();

        calendar = Calendar.getInstance();
        dateFormatView = new SimpleDateFormat("dd-MM-yyyy");
        dateFormatSend = new SimpleDateFormat("yyyy-MM-dd");
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);


        btnNotification.setImageResource(R.drawable.arrow_back);

        getHistory();
    }


    private String showStartDate(int year, int month, int day) {
        // The parameters shadow the fields of the same names, so the stored today-values are not
        // changed here. The month arrives already 1-based. Single-digit day and month are not
        // zero-padded in either string.
        String date = day + "/" + month + "/" + year;
        startDateSend = year + "-" + month + "-" + day;
        return date;
    }

    private String showEndDate(int year, int month, int day) {
        String date = day + "/" + month + "/" + year;
        // Saved as a side effect, so getFilterHistory sees the latest end date without being
        // passed it.
        endDateSend = year + "-" + month + "-" + day;

        return date;
    }

    @Override
    protected boolean checkState() {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnActionNotification:
                onBackPressed();
                break;
            case R.id.actionBar_filter_history:
                showfilterHistoryDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header rows carry only a date, so a tap on one opens nothing.
        if (mSeparatorsSet.contains(position)) {
            return;
        } else {
            // Indexing historyListOrg rather than historyList keeps the position in step with the
            // grouped rows the adapter shows.
            History history = historyListOrg.get(position);
            showBillDialog(String.valueOf(history.getId()),
                    getString(R.string.text_close), history.getPicture(),
                    history.getFirstName() + " " + history.getLastName(),
                    history.getRating(), history.getModel(),
                    history.getRegno(), history.getColor(), history.getService_base_price(), history.getService_price_time(), history.getService_price_distance(), history.getService_min_price(), history.getPickupDT(), "",
                    history.getTime(), history.getDistance(),
                    history.getUnit(),
                    history.getTimecost(),
                    history.getDistanceCost(),
                    history.getBasePrice(),
                    history.getTotal(),
                    history.getPickupAddress(),
                    history.getDropoffAddress(), history.getTypes(), history.getTollcost(), history.getServiceFee(), history.getPayment_type(), "1", history.getServiceTax(), history.getPromoValue());
        }
    }

    @Override
    public void onTaskCompleted(String response, int serviceCode) {
        // Removed before the switch, so the dialog closes for every reply, including unknown tags.
        AndyUtils.removeCustomProgressDialog();
        switch (serviceCode) {
            case 21:
                AppLog.Log("TAG", "History Response :" + response);
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    Calendar currentCalender = Calendar.getInstance();
                    // All four collections are cleared before refilling, so a second reply
                    // replaces the earlier list instead of adding to it.
                    historyListOrg.clear();
                    historyList.clear();
                    dateList.clear();
                    mSeparatorsSet.clear();
                    parseContent.parseHistory(response, historyList);

                    Collections.sort(historyList, new Comparator<History>() {
                        public int compare(History d1, History d2) {
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            try {
                                // d2 is compared with d1, which gives a descending order, newest
                                // trip first. A date that does not parse is treated as equal to
                                // the other date.
                                return sdf.parse(d2.getDate()).compareTo(sdf.parse(d1.getDate()));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            return 0;
                        }
                    });
                    HashSet<Date> listToSet = new HashSet<Date>();
                    if (historyList.size() != 0) {
                        for (int i = 0; i < historyList.size(); i++) {
                            AppLog.Log("date", historyList.get(i).getDate() + "");
                            // Parsing with the day-only pattern ignores the trailing time, so
                            // trips on the same day parse to the same Date. The set keeps only the
                            // first, and because the list is already sorted, dateList ends up
                            // newest day first.
                            if (listToSet.add(sdf.parse(historyList.get(i).getDate())))
                                dateList.add(sdf.parse(historyList.get(i).getDate()));

                        }

                        for (int i = 0; i < dateList.size(); i++) {
                            // Section header for this day
                            currentCalender.setTime(dateList.get(i));
                            History dayHeader = new History();

                            dayHeader.setDate(sdf.format(dateList.get(i)));

                            historyListOrg.add(dayHeader);
                            // Add the Days separator
                            mSeparatorsSet.add(historyListOrg.size() - 1);

                            // Scans every trip for each day, so the work grows as days × trips.
                            // The sort keeps each day's trips newest first.
                            for (int m = 0; m < historyList.size(); m++) {
                                Calendar compareCalender = Calendar.getInstance();
                                compareCalender.setTime(sdf.parse(historyList.get(m).getDate()));

                                // Both values are midnight of a day, so equality means the trip
                                // falls on this header's day.
                                if (currentCalender.getTime().compareTo(compareCalender.getTime()) == 0) {
                                    historyListOrg.add(historyList.get(m));
                                }
                            }
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Also after a date that does not parse, so the screen shows the lists as they now stand.
                // When there are no trips, the empty-state image is shown instead of the list.
                if (historyList.size() > 0) {
                    lvHistory.setVisibility(View.VISIBLE);
                    ivNoHistory.setVisibility(View.GONE);
                } else {
                    lvHistory.setVisibility(View.GONE);
                    ivNoHistory.setVisibility(View.VISIBLE);
                }
                Log.i("historyListOrg size  ", historyListOrg.size() + "");
                // A new adapter over the shared list and separator set is built on every reply
                // instead of notifying the old one.
                historyAdapter = new HistoryAdapter(this, historyListOrg, mSeparatorsSet);
                lvHistory.setAdapter(historyAdapter);

                break;


            // Same grouping and display as the unfiltered case, applied to the reply for the
            // chosen date range.
            case 49:
                AppLog.Log("TAG", "Filter History Response :" + response);
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    Calendar currentCalender = Calendar.getInstance();
                    historyListOrg.clear();
                    historyList.clear();
                    dateList.clear();
                    mSeparatorsSet.clear();
                    parseContent.parseHistory(response, historyList);

                    Collections.sort(historyList, new Comparator<History>() {
                        public int compare(History d1, History d2) {
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            try {
                                return sdf.parse(d2.getDate()).compareTo(sdf.parse(d1.getDate()));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            return 0;
                        }
                    });
                    HashSet<Date> listToSet = new HashSet<Date>();
                    if (historyList.size() != 0) {
                        for (int i = 0; i < historyList.size(); i++) {
                            AppLog.Log("date", historyList.get(i).getDate() + "");
                            if (listToSet.add(sdf.parse(historyList.get(i).getDate())))
                                dateList.add(sdf.parse(historyList.get(i).getDate()));

                        }

                        for (int i = 0; i < dateList.size(); i++) {
                            // Section header for this day
                            currentCalender.setTime(dateList.get(i));
                            History dayHeader = new History();
                            dayHeader.setDate(sdf.format(dateList.get(i)));

                            historyListOrg.add(dayHeader);
                            // Add the Days separator
                            mSeparatorsSet.add(historyListOrg.size() - 1);

                            for (int m = 0; m < historyList.size(); m++) {
                                Calendar compareCalender = Calendar.getInstance();
                                compareCalender.setTime(sdf.parse(historyList.get(m).getDate()));

                                if (currentCalender.getTime().compareTo(compareCalender.getTime()) == 0) {
                                    historyListOrg.add(historyList.get(m));
                                }
                            }
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Also after a date that does not parse, so the screen shows the lists as they now stand.
                if (historyList.size() > 0) {
                    lvHistory.setVisibility(View.VISIBLE);
                    ivNoHistory.setVisibility(View.GONE);
                } else {
                    lvHistory.setVisibility(View.GONE);
                    ivNoHistory.setVisibility(View.VISIBLE);
                }
                Log.i("historyListOrg size  ", historyListOrg.size() + "");
                historyAdapter = new HistoryAdapter(this, historyListOrg, mSeparatorsSet);
                lvHistory.setAdapter(historyAdapter);

                break;
            default:
                break;
        }
    }


    public void showfilterHistoryDialog() {
        // A new dialog is built on each open, so the text views and listeners below always belong
        // to the dialog that is showing.
        filterDialog = new Dialog(this);
        filterDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        filterDialog.setContentView(R.layout.history_filterdate_dialog_screen);
        startDateView = (TextView) filterDialog.findViewById(R.id.startDate_TV);
        endDateView = (TextView) filterDialog.findViewById(R.id.endDate_TV);
        Button submitButton = (Button) filterDialog.findViewById(R.id.submit_filter_BTN);
        Button clearButton = (Button) filterDialog.findViewById(R.id.clear_filter_BTN);

        // The stored range is restored only when both display dates are present. The matching
        // query values are restored with them, so a resubmit sends the same range.
        if (!(preferenceHelper.getStartDate().equals("")) && !(preferenceHelper.getEndDate().equals(""))) {
            startDateView.setText(preferenceHelper.getStartDate());
            endDateView.setText(preferenceHelper.getEndDate());
            endDateSend = preferenceHelper.getSendEndDate();
            startDateSend = preferenceHelper.getSendStartDate();
        } else {
            // With no stored range, both fields default to today, and the month is made 1-based as
            // the picker listener also does.
            startDateView.setText(showStartDate(year, month + 1, day));
            endDateView.setText(showEndDate(year, month + 1, day));
        }

        startDateView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pickingStartDate = true;
                // showDialog uses the activity's managed dialogs, so onCreateDialog builds the
                // picker only the first time it is shown and later calls reuse it for both fields.
                showDialog(999);
            }
        });

        endDateView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pickingStartDate = false;
                showDialog(999);
            }
        });


        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!startDateView.getText().toString().equals("")) {
                    if (!endDateView.getText().toString().equals("")) {
                        // Both the query format and the display text are stored, so the dialog can
                        // restore the range and the request can be resent without reformatting.
                        preferenceHelper.putIsHistoryFilter(true);
                        preferenceHelper.putSendEndDate(endDateSend);
                        preferenceHelper.putSendStartDate(startDateSend);
                        preferenceHelper.putStartDate(startDateView.getText().toString());
                        preferenceHelper.putEndDate(endDateView.getText().toString());
                        getFilterHistory();

                        // The filled icon marks that a filter is active; clearing switches back to
                        // the unfilled one.
                        actionBar_filter_history.setImageResource(R.drawable.filter_fill_icon);
                        filterDialog.dismiss();
                    } else {
                        Toast.makeText(HistoryActivity.this, getString(R.string.choose_end_date), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(HistoryActivity.this, getString(R.string.choose_start_date), Toast.LENGTH_SHORT).show();
                }

            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Resets the same five values onCreate resets, then reloads the full history.
                preferenceHelper.putIsHistoryFilter(false);
                preferenceHelper.putSendEndDate("");
                preferenceHelper.putSendStartDate("");
                preferenceHelper.putStartDate("");
                preferenceHelper.putEndDate("");
                getHistory();
                actionBar_filter_history.setImageResource(R.drawable.filter_unfill_icon);
                filterDialog.dismiss();
            }
        });
        filterDialog.show();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == 999) {
            // The picker opens at the today-values from onCreate.
            return new DatePickerDialog(this, myDateListener, year, month, day);
        }
        return null;
    }

    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            if (pickingStartDate) {
                // DatePicker months are 0-based, so +1 makes them match the 1-based month the
                // strings use.
                startDateView.setText(showStartDate(year, month + 1, day));
            } else {
                endDateView.setText(showEndDate(year, month + 1, day));
            }
        }
    };

}
