/*
 * Fills the province picker for the violation query. The constructor stores the view and casts it
 * to Context, so the view must be implemented by a Context, then loads at once. Provinces come
 * from WeizhangClient.getAllProvince and are wrapped one by one as ListModel name/id pairs. A
 * CommonAdapter binds each pair to a weizhang_listitem_citys row, and the view then receives that
 * adapter and its title.
 */
package com.talnemex.iarcarphone3.presenter;

import android.content.Context;

import com.cheshouye.api.client.WeizhangClient;
import com.cheshouye.api.client.json.ProvinceInfoJson;
import com.talnemex.iarcarphone3.R;
import com.talnemex.iarcarphone3.adapter.CommonAdapter;
import com.talnemex.iarcarphone3.adapter.ViewHolder;
import com.talnemex.iarcarphone3.model.ListModel;
import com.talnemex.iarcarphone3.view.ProvinceListView;

import java.util.ArrayList;
import java.util.List;

public class ProvinceListPresenter {

    private Context mContext;

    private CommonAdapter<ListModel> mAdapter;

    private ProvinceListView mProvinceListView;

    public ProvinceListPresenter(ProvinceListView pProvinceListView){

        mProvinceListView = pProvinceListView;

        mContext = (Context) mProvinceListView;

        loadData();
    }

    private void loadData() {

        mAdapter = new CommonAdapter<ListModel>(mContext,  getProvinceData(), R.layout.weizhang_listitem_citys) {
            public void convert(ViewHolder helper, ListModel item) {

                helper.setText(R.id.txt_name, item.getTextName());

                // Keeps the province id as the tag of the same view that shows the name, so each
                // row carries its id next to its text.
                helper.setTag(R.id.txt_name, item.getNameId());
            }
        };

        mProvinceListView.setListAdapter(mAdapter);

        mProvinceListView.setTitle("选择查询地-省份");
    }


    /**
     * Returns an empty list when the client gives null, so the adapter always gets a non-null
     * list; the tip showing the province count is set only when data came back.
     */
    private List<ListModel> getProvinceData() {

        List<ListModel> mDatas = new ArrayList<ListModel>();

        List<ProvinceInfoJson> provinceList = WeizhangClient.getAllProvince();

        if(provinceList != null){

            mProvinceListView.setTextViewText(R.id.list_tip, "全国已开通"  +  provinceList.size() +  "个省份, 其它省将陆续开放");

            for (ProvinceInfoJson provinceInfoJson : provinceList) {

                String provinceName = provinceInfoJson.getProvinceName();

                int provinceId = provinceInfoJson.getProvinceId();

                ListModel model = new ListModel();

                model.setTextName(provinceName);

                model.setNameId(provinceId);

                mDatas.add(model);

            }

            return mDatas;

        }

        return mDatas;
    }

}
