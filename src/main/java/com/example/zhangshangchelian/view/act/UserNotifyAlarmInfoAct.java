/*
 * Shows and edits alarm notification settings for one type, "telephone" or "message", taken from
 * the intent's "type" extra. initView sets the texts for that type and asks AlarmSettingRequest to
 * load the settings. The reply arrives in onAlarmLoaded, which sets both toggles and the phone
 * number. It also builds one deletable tag per accepted warning by matching the warning keys
 * against PushTip.xml. Three collections are shared by the load, the tag rebuild and the delete
 * handler: warnStates (key to "0" or "1"), warnNames (display names in tag order) and
 * selectedWarns (sorted keys). Deleting a tag sends the remaining keys back through
 * updateNotifySwitch. The phone and chooser screens are started for a result, and a RESULT_OK
 * reply reloads everything.
 */
package com.example.zhangshangchelian.view.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.calrolix.ffb.desnnetlib.entity.User;
import com.example.ZhongxingLib.utils.UserUtils;
import com.calrolix.ffb.desnutilslib.util.LogUtil;
import com.example.ZhongxingLib.entity.UserNotifyAlarmInfo;
import com.example.zhangshangchelian.BaseAct;
import com.example.zhangshangchelian.R;
import com.example.zhangshangchelian.entity.PushTip;
import com.example.zhangshangchelian.parser.PushTipXmlParser;
import com.example.zhangshangchelian.presenter.AlarmSettingRequest;
import com.example.zhangshangchelian.util.AppConfig;
import com.example.zhangshangchelian.util.AppHelper;
import com.example.zhangshangchelian.util.InputStreamBuffer;
import com.example.zhangshangchelian.view.AlarmNotifyCallback;
import com.example.zhangshangchelian.view.view.Flowlayout;
import com.example.zhangshangchelian.view.view.LetterItem;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

public class UserNotifyAlarmInfoAct extends BaseAct implements View.OnClickListener
        , AlarmNotifyCallback
{
    private ToggleButton allAlarmToggle;//开启接收报警通知开关
    private ToggleButton lowerAlarmToggle;//开启接收低级别通知开关
    private TextView chargeNotifyAlarmPhone;//推送通知语音报警号码标题
    private RelativeLayout phoneNumLayout;//手机号码设置栏
    private RelativeLayout chooseAlarmLayout;//选择接收报警设置栏
    private RelativeLayout smsSubNotifyLayout;

    private TextView phoneNumTitle;//手机号码设置标题
    private TextView phoneNumText;//手机号码设置文本
    private TextView chargeNotifyTipText;//推送通知语音报警提示文本
    private ListView pushTipList;//推送通知语音报警提示列表
    private AlarmSettingRequest alarmPresenter;//接收到报警的设置页面
    /**
     * Must be present in the intent: initView compares it with equals without a null check.
     */
    private String alarmType = "";//报警信息设置请求类型
    /**
     * Empty until the all-alarm toggle is clicked, then "true" or "false"; getContent returns it.
     */
    private String allAlarmState = "";//所有报警设置请求状态
    /**
     * Same for the lower-level toggle; getParamValue returns it.
     */
    private String lowerAlarmState = "";//较低级别报警设置请求状态
    /**
     * A key maps to "0" when the loaded settings accept that warning and to "1" once its tag is
     * deleted. The whole map is handed to ChooseAlarmAct under "hashMap".
     */
    private HashMap<String, String> warnStates = new HashMap<>();//alarm列表并获取alarm的状态

    Flowlayout tagLayout;
    /**
     * Looked up by LetterItem text in findAlarmItemIndex and extended by putAlarmItem.
     */
    private ArrayList<LetterItem> alarmItems = new ArrayList<>();//存放报警项对象
    /**
     * A TreeSet keeps the keys unique and sorted, so the comma list sent after a delete comes out
     * in sorted order.
     */
    private TreeSet<String> selectedWarns = new TreeSet<>();//选中的warn项
    /**
     * Kept in the same order as the tags, so a tag's child index is also its index here.
     */
    ArrayList<String> warnNames = new ArrayList<>();//已选择报警的名称

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        setContentLayout(R.layout.act_user_notify_alarm_info);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK (-1) from the alarm chooser (request code 0) or the phone screen (1) reloads
        // the settings.
        if (resultCode == RESULT_OK)
        {
            alarmPresenter.loadAlarmInfo(alarmType);
        }

    }

    /**
     * The lower-level toggle state, as a string.
     */
    @Override
    public String getParamValue() {
        return lowerAlarmState;
    }

    @Override
    public void onRightButtonClick(int status) {

    }

    @Override
    public String getContent() {
        // The all-alarm toggle state, as a string.
        return allAlarmState;
    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void onConfirm() {

    }

    @Override
    public void initView() {
        setTitleText(getString(R.string.str_push_tip_settings));
        alarmType = getIntent().getStringExtra("type");
        // The activity is both the context and the AlarmNotifyCallback, so loaded data comes back
        // through onAlarmLoaded.
        alarmPresenter = new AlarmSettingRequest(this,this);
        allAlarmToggle = (ToggleButton) findViewById(R.id.tb_all_alarm);
        lowerAlarmToggle = (ToggleButton) findViewById(R.id.tb_lower_alarm);
        chargeNotifyAlarmPhone = (TextView)findViewById(R.id.tv_charge_notify_alarm_phone);
        phoneNumLayout = (RelativeLayout)findViewById(R.id.rl_phone_num);
        chooseAlarmLayout = (RelativeLayout)findViewById(R.id.rl_choose_alarm);
        smsSubNotifyLayout = (RelativeLayout)findViewById(R.id.rl_sms_sub_notify);
        phoneNumTitle = (TextView)findViewById(R.id.tv_phone_num_title);
        phoneNumText = (TextView)findViewById(R.id.tv_phone_num);
        chargeNotifyTipText = (TextView)findViewById(R.id.tv_charge_notify_alarm_tip);
        pushTipList = (ListView)findViewById(R.id.lv_push_tip);
        User user = UserUtils.getUser(UserNotifyAlarmInfoAct.this);
        // With no saved user the SMS row keeps its layout default. Login type "USER" hides the
        // row, and any other login type shows it.
        if(user != null){
            if(user.getLoginType().equals("USER"))
                smsSubNotifyLayout.setVisibility(View.GONE);
            else
                smsSubNotifyLayout.setVisibility(View.VISIBLE);
        }
        // Any other type keeps the generic push-tip title and the layout's own texts.
        if(alarmType.equals("telephone"))
        {
            setTitleText(getString(R.string.str_info_setting_receive_notification_isOpenPhone));//接收电话通知设置
            chargeNotifyAlarmPhone.setText(R.string.str_receive_phone_alarm_phone_num);//推送通知语音报警电话号码框
            chargeNotifyTipText.setText(String.format(getString(R.string.str_phone_alarm_notify_setting),
                    AppConfig.mileageDisplay));//手机报警提示


        }
        else if(alarmType.equals("message"))
        {
            setTitleText(getString(R.string.str_info_setting_receive_notification_isverifyphone));//接收短信通知设置
            chargeNotifyAlarmPhone.setText(R.string.str_sms_phone_alarm_phone_num);//推送通知短信报警电话号码框
            chargeNotifyTipText.setText(String.format(getString(R.string.str_sms_alarm_notify_setting),
            AppConfig.speedDisplay));//短信报警提示

        }
        // The answer comes back in onAlarmLoaded, which fills the toggles, the number and the
        // tags.
        alarmPresenter.loadAlarmInfo(alarmType);
        tagLayout = (Flowlayout) findViewById(R.id.tag_layout);
    }

    @Override
    public void initListener() {
        allAlarmToggle.setOnClickListener(toggleListener);
        lowerAlarmToggle.setOnClickListener(toggleListener);
        phoneNumLayout.setOnClickListener(this);
        chooseAlarmLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Request code 1 opens the phone screen and 0 opens the alarm chooser. Both reload the
        // settings on RESULT_OK through onActivityResult.
        int viewId = v.getId();
        Intent intent;
        int requestCode;
        switch (viewId)
        {
            case R.id.rl_phone_num:
                intent = new Intent(UserNotifyAlarmInfoAct.this, VerifyPhoneNumAct.class);
                // Passes the number as shown, which can be the "not set" text, so that
                // VerifyPhoneNumAct can refuse an unchanged number.
                intent.putExtra("tvPhoneNum",phoneNumText.getText().toString().trim());
                intent.putExtra("type", alarmType);
                requestCode = 1;
                break;
            case R.id.rl_choose_alarm:
                intent = new Intent(UserNotifyAlarmInfoAct.this,ChooseAlarmAct.class);
                Bundle bundle = new Bundle();//传递warnStates的值
                // HashMap is Serializable, so the whole key-to-state map travels in the bundle.
                bundle.putSerializable("hashMap",warnStates);
                intent.putExtra("type", alarmType);
                intent.putExtras(bundle);
                requestCode = 0;
                break;
            default:
                // Clicks on any other view start nothing.
                return;
        }
        startActivityForResult(intent,requestCode);
    }

    View.OnClickListener toggleListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId())
            {
                case R.id.tb_all_alarm:
                    // The ToggleButton has already flipped when onClick runs, so isChecked gives
                    // the new state. It is stored before the request, so getContent already
                    // reports it while setAlarmOption runs.
                    allAlarmState = allAlarmToggle.isChecked()? "true":"false";
                    alarmPresenter.setAlarmOption(0,alarmType);//选择接收全部报警的开关转填充
                    break;
                case R.id.tb_lower_alarm:
                    // Option 1 is the lower-level switch, and option 0 above is the all-alarm
                    // switch.
                    lowerAlarmState = lowerAlarmToggle.isChecked()? "true":"false";
                    alarmPresenter.setAlarmOption(1,alarmType);//选择接收较低级别的开关状态填充
                    break;
                default:
                    break;
            }
        }
    };


    //查找报警项的位置
    protected int findAlarmItemIndex(String alarmId)
    {
        // Linear scan comparing the id with each item's text; returns the first matching index, or
        // -1 when none matches.
        int nSize = alarmItems.size();
        for(int i=0;i<nSize;i++)
        {
            LetterItem it = alarmItems.get(i);
            if(alarmId.equals(it.text))
            {
                return i;
            }
        }
        return -1;
    }

    private boolean putAlarmItem(String alarmId, boolean selected,int position)
    {
        // An existing item is set unselected and its position set to its list index. An unknown id
        // is appended with the given flag and position. Both branches return true.
        int index = findAlarmItemIndex(alarmId);
        if(index >= 0)
        {
            LetterItem it = alarmItems.get(index);
            //处理设备选中和取消选中
            if(selected)
            {
                it.selected = false;
                it.position = index;
            }
            else
            {
                it.selected = false;
                it.position = index;
            }
            return true;
        }else
        {
            int nSize = alarmItems.size();
            LetterItem it = new LetterItem();
            it.text = alarmId;
            it.selected = selected;
            it.position = position;
            alarmItems.add(it);
            return true;
        }
    }
//刷新已选择接收的报警的标签
    private void refreshWarnTags(ArrayList<String> warnNames)
    {
        // Rebuilds every tag from scratch, so the child views, the two arrays and warnNames share
        // the same indexes.
        tagLayout.removeAllViewsInLayout();

        // Both arrays are captured by each tag's listeners, so a click can find its own index by
        // identity.
        final TextView[] textViews = new TextView[warnNames.size()];
        final TextView[] deleteIcons = new TextView[warnNames.size()];//删除图标

        for(int s=0; s < warnNames.size();s++)
        {
            // Inflated without attaching and then added at the end, so child i shows warnNames
            // entry i.
            View view = LayoutInflater.from(this).inflate(R.layout.text_view, tagLayout, false);
            final TextView textView = (TextView) view.findViewById(R.id.text);
            final TextView deleteIcon = (TextView) view.findViewById(R.id.delete_icon);
            textView.setText(warnNames.get(s));
            textViews[s] = textView;//已选择的报警
            deleteIcons[s] = deleteIcon;//需要删除的报警
            deleteIcon.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {
                    // Finds this icon's index i by identity; i is also the tag's child index and
                    // its warnNames index.
                    for (int i=0;i<deleteIcons.length;i++)
                    {
                        if (deleteIcon.equals(deleteIcons[i])) {
                            tagLayout.removeViewAt(i);//移除相应位置的报警项
                            String deviceType = AppHelper.isObdDevice(UserNotifyAlarmInfoAct.this);
                            // PushTip.xml is parsed to map the deleted display name back to its
                            // key.
                            PushTipXmlParser pushTipParser = new PushTipXmlParser(deviceType);
                            try {
                                InputStream is = getAssets().open("PushTip.xml");// 只读取XML解析各项
                                InputStreamBuffer inputStreamBuffer = new InputStreamBuffer(is);
                                is = inputStreamBuffer.toInputStream();
                                List<PushTip> list = pushTipParser.parse(is);
                                for(PushTip item:list)
                                 {
                                     for(String warnset:selectedWarns)
                                     {
                                         // A key is removed from selectedWarns and marked "1" in
                                         // warnStates only when its localized title equals the
                                         // deleted tag's text.
                                         if(item.key.equals(warnset))
                                         {
                                             // titleName is a string resource name. getIdentifier
                                             // returns 0 when it is missing, and getString(0) then
                                             // throws into the catch below.
                                             int titleId = getResources().getIdentifier(item.titleName,"string",getPackageName());
                                             String warnName = getString(titleId);
                                             if(warnNames.get(i).equals(warnName))
                                             {
                                                 selectedWarns.remove(warnset);
                                                 warnStates.put(warnset,"1");
                                             }
                                         }
                                     }
                                 }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Removed only after the matching loop, which still reads
                            // warnNames.get(i); the rebuild then closes the gap in the indexes.
                            warnNames.remove(i);
                            refreshWarnTags(warnNames);
                            String selectedWarnFormatter = "";
                            if(selectedWarns.size() > 0) {
                                // Turns the set into a comma list. For example, {"k1","k2"} gives
                                // "[k1, k2]", the brackets are cut to give "k1, k2", and the
                                // spaces are dropped to give "k1,k2". An empty set sends "".
                                String bracketed= Arrays.toString(selectedWarns.toArray(new String[selectedWarns.size()]));
                                selectedWarnFormatter = bracketed.subSequence(1,bracketed.length() -1).toString().trim().replace(" ","");
                            }
                            alarmPresenter.updateNotifySwitch(alarmType,selectedWarnFormatter);
                            LogUtil.d("onSaveSwitchState","onSaveSwitchState:"+selectedWarns+"param:"+selectedWarnFormatter);

                        }
                    }

                }
            });
            // Copied into a final local so the click listener below can capture this tag's index.
            final int position = s;
            textView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {
                    // Flips the activation. Turning on records the tag through putAlarmItem and
                    // shows only this tag's delete icon; turning off hides every delete icon.
                    textView.setActivated(!textView.isActivated());
                    if(textView.isActivated())//添加到与选中的选项中
                    {
                        // putAlarmItem returns true in both branches, so the tag stays activated.
                        boolean act = putAlarmItem(warnNames.get(position),false, position);
                        textView.setActivated(act);
                        for(int i=0;i<textViews.length;i++)
                        {
                            if(textView.equals(textViews[i]))
                            {
                                deleteIcons[i].setVisibility(View.VISIBLE);//删除按钮可视
                            }
                        }
                    }else
                    {
                        for(int i=0;i<textViews.length;i++)
                        {
                            deleteIcons[i].setVisibility(View.GONE);//删除按钮改为GONE
                        }
                    }
                    // Deactivates every other tag and hides its icon, so at most one tag is active
                    // with a visible delete icon.
                    for(int i=0;i<textViews.length;i++)
                    {
                        if(!textView.equals(textViews[i]))
                        {
                            textViews[i].setActivated(false);
                            deleteIcons[i].setVisibility(View.GONE);
                        }
                    }
                }
            });
            tagLayout.addView(view);
        }
    }
//取出对象中的报警项
    @Override
    public void onAlarmLoaded(final UserNotifyAlarmInfo alarmInfo)
    {
        // The three collections are cleared on the calling thread before the runnable refills
        // them, so entries from an earlier load never mix in.
        warnStates.clear();//清除warnStates
        warnNames.clear();
        selectedWarns.clear();
        // runOnUiThread runs the block at once when already on the UI thread, and otherwise posts
        // it; all view updates happen inside.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //设置报警开关状态
                if(alarmInfo.IsOpen.equals("false"))
                    allAlarmToggle.setChecked(false);
                else
                    allAlarmToggle.setChecked(true);
                if(alarmInfo.IsLowerOpen.equals("false"))
                    lowerAlarmToggle.setChecked(false);
                else
                    lowerAlarmToggle.setChecked(true);
                //alarmInfo给warnStateshasmap报警项赋值
                List<String> acceptWarns = alarmInfo.AcceptWarns;//获取已经设置的报警项
                for (String item : acceptWarns) {
                    warnStates.put(item, "0");//不管warnStates上一次的存的值，"0"表示选中
                }
                String telephoneNum = alarmInfo.TelephoneNumber;
                // TextUtils.isEmpty treats both null and "" as not set.
                if(TextUtils.isEmpty(telephoneNum)) {
                    phoneNumText.setText(R.string.cent_no_set);//无设置
                }else
                {
                    phoneNumText.setText(telephoneNum);
                }
                String[] tagContent = new String[tagLayout.getChildCount()];
                for (int i = 0; i < tagLayout.getChildCount() - 1; i++) {
                    final View childAt = tagLayout.getChildAt(i);
                    TextView textView = (TextView) childAt.findViewById(R.id.text);
                    tagContent[i] = textView.getText().toString(); //Tag的内容
                }

                String deviceType = AppHelper.isObdDevice(UserNotifyAlarmInfoAct.this);
                PushTipXmlParser pushTipParser = new PushTipXmlParser(deviceType);
                try {
                    InputStream is = getAssets().open("PushTip.xml");// 只读取XML解析各项
                    InputStreamBuffer inputStreamBuffer = new InputStreamBuffer(is);
                    is = inputStreamBuffer.toInputStream();
                    List<PushTip> list = pushTipParser.parse(is);
                    // Names are added in PushTip.xml order, not AcceptWarns order, and keys
                    // missing from the XML get no tag. An exception stops the loop and leaves
                    // warnNames and selectedWarns partly filled.
                    for(PushTip item:list)
                    {
                        for(String warnset:acceptWarns)
                        {
                            if(item.key.equals(warnset))
                            {
                                int titleId = getResources().getIdentifier(item.titleName,"string",getPackageName());
                                warnNames.add(getString(titleId));
                                selectedWarns.add(item.key);
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs even after a parse failure, showing whatever names were collected.
                refreshWarnTags(warnNames);
            }
        });
        // Runs on the callback's thread, possibly before the posted runnable fills selectedWarns,
        // so it can log an empty set.
        LogUtil.d("onSaveSwitchState"," setUserNotifyAlarmInfo:"+selectedWarns);

    }

}
