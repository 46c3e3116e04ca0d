/*
 * Lets the user pick contacts to invite, lays them out as a wrapping grid of buttons, and starts
 * an invite request with their valid mobile numbers. contactNames and contactNums are parallel
 * lists, filled from the launching intent or from the contact picker's result. Every change to
 * them is redrawn by layoutButtons, which ends by refreshing the count through updateTotal. The
 * send button filters numbers through normalizePhone and hands a comma-joined string to
 * InviteTask. sendInviteSms texts the same numbers and then empties both lists and the grid, while
 * onResume shows the user's cached invite rank.
 */
package com.elnetec.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elnetec.social.R;
import com.elnetec.util.AppUtils;
import com.ixrozo.extralib.config.AppConfig;

import java.util.ArrayList;

import org.json.JSONObject;

// 推荐管理界面
public class RecommendActivity extends BaseActivity implements View.OnClickListener {
    EditText numberInput;
    /**
     * Parallel to contactNums: index i of both lists describes the same contact, so they must be
     * added, replaced and cleared together.
     */
    ArrayList contactNames;
    ArrayList contactNums;
    /**
     * Built in onCreate as the invite text resource followed by the user's uid; sendInviteSms
     * sends it with spaces removed.
     */
    String inviteMessage;
    private TextView rankView;
    AbsoluteLayout container;
    /**
     * Set by layoutButtons to the number input's measured width plus 3 and used as the right edge
     * at which contact buttons wrap to a new row.
     */
    int containerWidth = 0;
    private TextView totalView;
    AbsoluteLayout.LayoutParams itemLayoutParams;
    TextWatcher textWatcher = new RecommendPhoneWatcher(this);
    /**
     * Reset to zero on each send and incremented once for every number that passes normalizePhone.
     */
    int sentCount = 0;
    View.OnClickListener itemClickListener = new RecommendDeleteClickListener(this);

    @Override
    public final int getTitleRes() {
        return R.string.recomdtl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_recommending);
        setTitleBar(R.string.recomdtl, true);

        totalView = (TextView) findViewById(R.id.tv_total);

        AppConfig config = AppConfig.getInstance();
        inviteMessage = getResString(R.string.recomdingMSG) + config.uid;
        ((TextView) findViewById(R.id.recommContent)).setText(inviteMessage);
        numberInput = (EditText) findViewById(R.id.recomNums);
        rankView = (TextView) findViewById(R.id.tv_myrank);
        numberInput.addTextChangedListener(textWatcher);

        findViewById(R.id.btnAddReocm).setOnClickListener(this);
        findViewById(R.id.btnRecommend).setOnClickListener(this);
        findViewById(R.id.btn_record).setOnClickListener(this);

        contactNames = new ArrayList();
        contactNums = new ArrayList();
        container = (AbsoluteLayout) findViewById(R.id.linCon);

        Intent intent = getIntent();
        // A caller may pass one contact through the "phone" and "name" extras; it becomes the only
        // selected contact.
        if (intent.getStringExtra("phone") != null) {
            String name = intent.getStringExtra("name");
            String phone = intent.getStringExtra("phone");
            // A name equal to the "noname" resource is replaced by the number itself, so the
            // button shows the number instead.
            contactNames.add(name.equals(getResString(R.string.noname)) ? phone
                    : name);
            contactNums.add(phone);
            layoutButtons();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        SharedPreferences sp = AppUtils.getUserPrefs(this);
        // The rank is cached as JSON text; without it the rank view keeps whatever text the layout
        // gave it.
        String rankText = sp.getString("invite.rank", null);
        if (rankText != null) {
            try {
                JSONObject jsonObject = new JSONObject(rankText);
                // org.json's getJSONObject throws when "currentUser" is absent, so a missing key
                // or malformed JSON ends in the empty catch and leaves the rank view unchanged.
                JSONObject userObj = jsonObject.getJSONObject("currentUser");
                if (userObj != null)
                    rankView.setText(userObj.get("rank") + "");
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent result) {
        if (resultCode == Activity.RESULT_OK) {
            // The picker returns the whole selection, so both lists are replaced rather than
            // appended to; requestCode is not checked.
            contactNames = result.getStringArrayListExtra("contactNames");
            contactNums = result.getStringArrayListExtra("contactNums");
            layoutButtons();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_record:
                startActivityByClass(InviteRankActivity.class);
                break;

            case R.id.btnAddReocm:
                Intent intent = new Intent(this, ContactsActivity.class);
                // The current selection is passed in so the picker starts with these contacts
                // already chosen.
                intent.putStringArrayListExtra("contactNames", contactNames);
                intent.putStringArrayListExtra("contactNums", contactNums);
                startActivityForResult(intent, 0);
                overridePendingTransition(R.anim.fling_in_right2left,
                        R.anim.fling_out_right2left);
                break;
            case R.id.btnRecommend:
                if (contactNums.size() == 0) {
                    showToast("请选择您要邀请的好友");
                    break;
                }

                sentCount = 0;
                try {
                    StringBuilder sb = new StringBuilder();
                    int count = contactNums.size();
                    for (int i = 0; i < count; i++) {
                        String contact = (String) contactNums.get(i);
                        String phone = normalizePhone(contact);
                        // normalizePhone returns the literal "" for any rejected number; a
                        // rejected contact only gets a toast and is left out of the invite string.
                        if (phone != "") {
                            sentCount += 1;
                            sb.append(phone).append(",");
                        } else {
                            String name = (String) contactNames.get(i);
                            showToast("好友：" + name + " 号码错误!");
                        }
                    }

                    // Each accepted number is followed by a comma, so two valid contacts A and B
                    // give "A,B," with a trailing comma.
                    String invitees = sb.toString();
                    showProgressDialog("", "正在连接服务器...", false);
                    startPageEvent("invite", "normal");
                    new InviteTask(this, invitees).execute();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    final void layoutButtons() {
        // The +3 matches the left margin x starts at; if the input has not been measured yet its
        // width is 0, containerWidth becomes 3 and the max-width cap below is skipped.
        containerWidth = numberInput.getMeasuredWidth() + 3;
        // Every call rebuilds the grid from scratch out of the two lists.
        container.removeAllViews();
        int x = 3;
        int y = 2;
        View view;
        Button button;
        int height = (int) getResources().getDimension(R.dimen.recomContactBtnpw);
        int i = 0;
        int count = contactNums.size();
        while (i < count) {
            view = LayoutInflater.from(this).inflate(R.layout.recom_contact_button, null);
            button = (Button) view;
            button.setText((CharSequence) contactNames.get(i));
            // The tag carries the number this button stands for, for the shared click listener
            // attached below.
            button.setTag(contactNums.get(i));
            if (containerWidth != 3) {
                // Caps each button at about half the row width so at least two fit on one line.
                button.setMaxWidth(containerWidth / 2 - 5);
            }
            // Measuring here gives getMeasuredWidth a value, needed both for the wrap test below
            // and when the next button is placed after this one.
            button.measure(5, 5);

            if (container.getChildCount() > 0) {
                View prevView = container.getChildAt(container.getChildCount()-1);
                AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) prevView.getLayoutParams();
                // Each button sits 5 px right of the previous one: a previous button at x=3 with
                // width 100 puts this one at x=108.
                x = params.x + prevView.getMeasuredWidth() + 5;

                y = params.y;
                // A button that would cross containerWidth starts a new row at x=3, one button
                // height plus 5 px lower; with containerWidth 3 every button after the first
                // wraps.
                if (button.getMeasuredWidth() + x > containerWidth) {
                    x = 3;
                    y += height + 5;
                }
            }

            itemLayoutParams = new AbsoluteLayout.LayoutParams(
                    AbsoluteLayout.LayoutParams.WRAP_CONTENT, height, x, y);
            button.setLayoutParams(itemLayoutParams);
            button.setOnClickListener(itemClickListener);
            container.addView(button);
            container.invalidate();
            i++;
        }
        updateTotal();
    }

    /**
     * Hides the count when nothing is selected; otherwise shows it with the "人" suffix, in red
     * when exactly 20 contacts are selected.
     */
    final void updateTotal() {
        if (contactNums.size() == 0) {
            totalView.setVisibility(View.GONE);
        } else {
            totalView.setVisibility(View.VISIBLE);
            totalView.setText(contactNums.size() + "人");
            if (contactNums.size() == 20) {
                totalView.setTextColor(Color.RED);
            } else {
                totalView.setTextColor(getResources().getColor(R.color.recomtvTotal));
            }
        }
    }

    /**
     * Keeps the last 11 characters and accepts them only as 11 digits starting with 1 with a
     * second digit from 3 to 8; null, shorter or non-matching input gives "". A 14-character
     * number with a 3-character prefix has the prefix dropped before the check.
     */
    static String normalizePhone(String phone) {
        if (phone == null) {
            phone = "";
        } else {
            int len = phone.length();
            if (len < 11) {
                phone = "";
            } else {
                if (len > 11) {
                    int k = len - 11;
                    phone = phone.substring(k);
                }
                if (!phone.matches("^1[3-8]\\d{9}$")) {
                    phone = "";
                }
            }
        }
        return phone;
    }

    // 逐个发送邀请短信，发送后清空已选联系人
    static void sendInviteSms(RecommendActivity activity) {
        try {
            // Sends through the manager of the device's default SMS subscription.
            SmsManager smsManager = SmsManager.getSmsManagerForSubscriptionId(SmsManager.getDefaultSmsSubscriptionId());
            // The text is split once and the same parts go to every recipient; divideMessage
            // breaks text longer than one SMS into several parts.
            ArrayList<String> parts = smsManager.divideMessage(activity.inviteMessage.replaceAll(" ", ""));
            int count = activity.contactNums.size();
            for (int i = 0; i < count; i++) {
                String phone = normalizePhone((String) activity.contactNums.get(i));
                if (phone != "") {
                    smsManager.sendMultipartTextMessage(phone, null, parts, null, null);
                } else {
                    activity.showToast("好友：" + activity.contactNames.get(i) + " 号码错误!");
                }
            }
            // The selection is cleared after the loop whatever each send did, so the grid and the
            // count go empty.
            activity.contactNames.clear();
            activity.contactNums.clear();
            activity.container.removeAllViews();
            activity.updateTotal();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
