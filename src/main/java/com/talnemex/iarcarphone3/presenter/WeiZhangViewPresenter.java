/*
 * Drives the traffic-violation query form. The constructor casts the view to Context, which must
 * also be an Activity because clicks call startActivityForResult on it, then pre-fills the VIN
 * fragment and plate from the logged-in user and registers the click and text listeners. A click
 * either opens the province or plate-prefix picker, with request codes 1 and 0, or builds a
 * CarInfo from the form. That CarInfo is checked by checkQueryItem against the chosen city's input
 * rules, and only a passing one is sent to the result screen in the intent extras.
 */
package com.talnemex.iarcarphone3.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

import com.cheshouye.api.client.WeizhangClient;
import com.cheshouye.api.client.json.CarInfo;
import com.cheshouye.api.client.json.InputConfigJson;
import com.talnemex.iarcarphone3.R;
import com.talnemex.iarcarphone3.model.LoginUser;
import com.talnemex.iarcarphone3.ui.WeizhangProvinceList;
import com.talnemex.iarcarphone3.ui.WeizhangResult;
import com.talnemex.iarcarphone3.ui.WeizhangShortNameList;
import com.talnemex.iarcarphone3.utils.MLog;
import com.talnemex.iarcarphone3.utils.MToast;
import com.talnemex.iarcarphone3.view.WeiZhangMainView;

public class WeiZhangViewPresenter {

    private Context mContext;

    private WeiZhangMainView mWeiZhangMainView;

    private String carFragement;

    public WeiZhangViewPresenter(WeiZhangMainView pWeiZhangMainView){

        mWeiZhangMainView  = pWeiZhangMainView;

        mContext = (Context) mWeiZhangMainView;

        loadData();

    }

    private void loadData() {

        mWeiZhangMainView.setTitle("违章查询");

        LoginUser loginUser = LoginUser.getLoginUser();

        MLog.d("weizhang main presenter", loginUser.getVinNum());

        // getVinNum must not return null here, because trim is called on the stored value
        // directly.
        carFragement = loginUser.getVinNum();

        mWeiZhangMainView.setCarFragement(carFragement.trim(), -1);

        mWeiZhangMainView.setCarNumber(loginUser.getPlateNumber());

        mWeiZhangMainView.setOnclick(clickListener);

        mWeiZhangMainView.setCarNumberTextWatcher(watcher);

    }


    TextWatcher watcher=new TextWatcher(){
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Each keystroke passes the whole current plate text to the view's check, not just the
            // changed characters.
            mWeiZhangMainView.checkCarNumber(s.toString());

        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    };


    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            int id = v.getId();

            Intent intent = new Intent();

            switch (id) {

                case R.id.cx_city://省份查询地

                    intent.setClass(mContext, WeizhangProvinceList.class);

                    ((Activity)mContext).startActivityForResult(intent, 1);

                    break;

                case R.id.btn_cpsz://车牌号简称

                    intent.setClass(mContext, WeizhangShortNameList.class);

                    // The prefix now shown is handed to the picker under "select_short_name".
                    intent.putExtra("select_short_name", mWeiZhangMainView.getTextViewText(R.id.chepai_sz));

                    ((Activity)mContext).startActivityForResult(intent, 0);

                    break;

                case R.id.btn_query:

                    CarInfo car = new CarInfo();

                    String shortNameStr = mWeiZhangMainView.getTextViewText(R.id.chepai_sz).trim();

                    String chepaiNumberStr = mWeiZhangMainView.getTextViewText(R.id.chepai_number).trim();

                    String query_city = mWeiZhangMainView.getTextViewText(R.id.cx_city);

                    if(query_city!=null && !query_city.equals("")){
                        //注意默认为空
                    }

                    // The city id is read from the tag on cx_city, not from its text, and is
                    // parsed only when a non-empty tag exists; a non-numeric tag makes
                    // Integer.parseInt throw. Without a tag the id is left unset and
                    // checkQueryItem reports it.
                    if(mWeiZhangMainView.getObjectTag(R.id.cx_city)!=null && !mWeiZhangMainView.getObjectTag(R.id.cx_city).equals("")){
                        car.setCity_id(Integer.parseInt(mWeiZhangMainView.getObjectTag(R.id.cx_city).toString().trim()));
                    }

                    String chejiaNumberStr = mWeiZhangMainView.getTextViewText(R.id.chejia_number).trim();

                    String engineNumberStr = mWeiZhangMainView.getTextViewText(R.id.engine_number).trim();

                    car.setChejia_no(chejiaNumberStr);

                    // The plate is the prefix plus the typed number; a one-character prefix plus
                    // six characters gives the length 7 that checkQueryItem requires.
                    car.setChepai_no(shortNameStr + chepaiNumberStr);

                    car.setEngine_no(engineNumberStr);

                    // The bundle is attached before validation, but the intent is only started
                    // when checkQueryItem returns true.
                    Bundle  bundle=new Bundle();

                    bundle.putSerializable("carInfo", car);

                    intent.putExtras(bundle);

                    boolean result = checkQueryItem(car);

                    if(result){
                        intent.setClass(mContext, WeizhangResult.class);
                        mContext.startActivity(intent);
                    }

                    break;

                default:
                    break;
            }
        }

    };

    /**
     * Returns true only when every check passes, with one toast for the first failure. Checks run
     * in order: city id 0, plate length other than 7, a plate containing 试, then for a positive
     * city id the per-city rules. For frame, engine and registration numbers, a positive count n
     * needs exactly n characters, a negative count needs any non-empty value, and 0 needs nothing.
     * Example: classno 6 accepts "123456" but rejects "12345" with "输入车架号后6位". A negative city id
     * skips every branch and returns false with no message.
     */
    private boolean checkQueryItem(CarInfo car) {

        boolean flag  = false;

        if (car.getCity_id() == 0) {

            MToast.show(mContext, "请选择查询地");

        } else if (car.getChepai_no().length() != 7) {

            MToast.show(mContext, "您输入的车牌号有误");

        } else if (car.getChepai_no().contains("试")) {

            MToast.show(mContext, "试驾车牌号不能查询");

        } else if (car.getCity_id() > 0) {


            // Fetches the rules for this city; the three counts below decide which fields are
            // required and how long they must be.
            InputConfigJson inputConfig = WeizhangClient.getInputConfig(car.getCity_id());

            int engineno = inputConfig.getEngineno();

            int registno = inputConfig.getRegistno();

            int classno = inputConfig.getClassno();

            if (classno > 0) {

                if (car.getChejia_no().equals("")) {

                    Toast.makeText(mContext, "输入车架号不为空", Toast.LENGTH_SHORT).show();

                    return flag;

                } else if (car.getChejia_no().length() != classno) {

                    Toast.makeText(mContext, "输入车架号后" + classno + "位", Toast.LENGTH_SHORT).show();

                    return flag;

                }

            } else if(classno < 0){

                if (car.getChejia_no().length() == 0) {

                    Toast.makeText(mContext, "输入全部车架号", Toast.LENGTH_SHORT).show();

                    return flag;

                }

            }

            if (engineno > 0) {

                if (car.getEngine_no().equals("")) {

                    Toast.makeText(mContext, "输入发动机号不为空", Toast.LENGTH_SHORT).show();

                    return flag;

                } else if (car.getEngine_no().length() != engineno) {

                    Toast.makeText(mContext, "输入发动机号后" + engineno + "位", Toast.LENGTH_SHORT).show();

                    return flag;

                }

            }else if(engineno < 0){

                if(car.getEngine_no().length()==0){

                    Toast.makeText(mContext, "输入全部发动机号", Toast.LENGTH_SHORT).show();

                    return flag;
                }

            }

            if (registno > 0) {
                if (car.getRegister_no().equals("")) {

                    Toast.makeText(mContext, "输入证书编号不为空", Toast.LENGTH_SHORT).show();

                    return flag;


                } else if (car.getRegister_no().length() != registno) {

                    Toast.makeText(mContext, "输入证书编号后" + registno + "位", Toast.LENGTH_SHORT).show();

                    return flag;


                }

            }else if(registno< 0){


                if(car.getRegister_no().length()==0){
                    Toast.makeText(mContext, "输入全部证书编号", Toast.LENGTH_SHORT).show();
                    return flag;
                }

            }

            // Reached only after all three field rules passed without an early return.
            flag = true;

        }

        return flag;

    }


}
