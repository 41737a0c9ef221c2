/*
 * Shows five notification on/off switches and stores their state as one JSON string under the
 * preference key "switchBean". initView parses that string with fastjson, falling back to a
 * default SwitchBean if nothing usable is found. It then sets each switch from the bean and
 * attaches one shared listener. Every change updates the matching bean field and writes the whole
 * bean back to preferences.
 */
package com.talnemex.iarcarphone3.ui;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.talnemex.iarcarphone3.R;
import com.talnemex.iarcarphone3.custom.SlideSwitchView;
import com.talnemex.iarcarphone3.model.SwitchBean;
import com.talnemex.iarcarphone3.utils.PreferenceUtils;
import com.lidroid.xutils.util.LogUtils;

public class SwitchSettingActivity extends BaseActivity
{
    private SwitchBean switchBean;

    private SlideSwitchView geofenceOutSwitchView;
    private SlideSwitchView reservationSwitchView;
    private SlideSwitchView warningSwitchView;
    private SlideSwitchView newsSwitchView;
    private SlideSwitchView questionnaireSwitchView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_off_on_layout);
        initView();
    }

    @Override
    protected void initView()
    {
        try
        {
            String switchString = PreferenceUtils.getStringValue("switchBean", "");
            // A null parse result is replaced by a new bean, and the catch below does the same
            // when parsing throws NullPointerException.
            switchBean = JSONObject.toJavaObject(JSONObject.parseObject(switchString), SwitchBean.class);
            if (switchBean == null)
            {
                switchBean = new SwitchBean();
            }

        }
        catch (NullPointerException e)
        {
            switchBean = new SwitchBean();
            e.printStackTrace();
            LogUtils.e("异常了");
        }

        geofenceOutSwitchView = (SlideSwitchView) findViewById(R.id.geofenceOutSlideSwitchView);
        // Each switch gets its saved state before the shared listener is attached.
        geofenceOutSwitchView.setChecked(switchBean.isGeofenceOut());
        geofenceOutSwitchView.setOnChangeListener(switchChangedListener);
        reservationSwitchView = (SlideSwitchView) findViewById(R.id.reservationServiceSlideSwitchView);
        reservationSwitchView.setChecked(switchBean.isReservation());
        reservationSwitchView.setOnChangeListener(switchChangedListener);
        warningSwitchView = (SlideSwitchView) findViewById(R.id.warningSlideSwitchView);
        warningSwitchView.setChecked(switchBean.isWarning());
        warningSwitchView.setOnChangeListener(switchChangedListener);
        newsSwitchView = (SlideSwitchView) findViewById(R.id.newsSlideSwitchView);
        newsSwitchView.setChecked(switchBean.isNews());
        newsSwitchView.setOnChangeListener(switchChangedListener);

        questionnaireSwitchView = (SlideSwitchView) findViewById(R.id.questionnaireSlideSwitchView);
        questionnaireSwitchView.setChecked(switchBean.isQuestionnaire());
        questionnaireSwitchView.setOnChangeListener(switchChangedListener);
    }

    /**
     * One listener serves all five switches and picks the bean field by the switch's view id.
     */
    private SlideSwitchView.OnSwitchChangedListener switchChangedListener = new SlideSwitchView.OnSwitchChangedListener()
    {

        @Override
        public void onSwitchChange(SlideSwitchView switchView, boolean isChecked)
        {
            int id = switchView.getId();

            switch (id)
            {
                case R.id.geofenceOutSlideSwitchView:
                    switchBean.setGeofenceOut(isChecked);
                    break;
                case R.id.reservationServiceSlideSwitchView:
                    switchBean.setReservation(isChecked);
                    break;
                case R.id.warningSlideSwitchView:
                    switchBean.setWarning(isChecked);
                    break;
                case R.id.newsSlideSwitchView:
                    switchBean.setNews(isChecked);
                    break;
                case R.id.questionnaireSlideSwitchView:
                    switchBean.setQuestionnaire(isChecked);
                    break;
            }
            // The whole bean is serialized after every change, so the stored string always holds
            // all five flags; an unmatched id rewrites it unchanged.
            PreferenceUtils.setStringValue("switchBean", JSONObject.toJSONString(switchBean));
        }

    };

    @Override
    protected void refresh(String... params)
    {

    }

    @Override
    protected void skip(Activity act, Class<?> clazz)
    {

    }
}
