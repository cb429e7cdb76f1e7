/*
 * Lets the user pick a customer node in an account tree and then a car from that node's device
 * list, and passes the chosen car to the map by broadcast. The tree's state is held in static
 * fields (beanList, userStates, selectedCar, selectedIndex), so a new instance reuses it unless
 * resetState clears it. DevicePresenter returns results through TwoListCallback: onFirstListLoaded
 * appends child nodes to the tree, and onSecondListLoaded sends device lists through a Handler
 * that replaces deviceList and the adapter's data. A search box and an all/online/offline radio
 * group filter the shown device list.
 */
package com.example.zhangshangchelian.view.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.calrolix.ffb.basemapdesn.entity.MarkerDataEntity;
import com.calrolix.ffb.desnnetlib.entity.User;
import com.calrolix.ffb.desnutilslib.util.LogUtil;
import com.calrolix.ffb.desnutilslib.util.PromptDialog;
import com.calrolix.ffb.desnutilslib.util.ToastUtil;
import com.example.ZhongxingLib.bean.EasingInterpolator;
import com.example.ZhongxingLib.bean.EasingType;
import com.example.ZhongxingLib.bean.TreeListViewAdapter;
import com.example.ZhongxingLib.bean.TreeNode;
import com.example.ZhongxingLib.entity.Bean;
import com.example.ZhongxingLib.entity.CarInfo;
import com.example.ZhongxingLib.entity.DeviceListByCustomId;
import com.example.ZhongxingLib.utils.CharacterParser;
import com.example.ZhongxingLib.utils.UserUtils;
import com.example.zhangshangchelian.BaseAct;
import com.example.zhangshangchelian.R;
import com.example.zhangshangchelian.entity.MarkerConverter;
import com.example.zhangshangchelian.presenter.DevicePresenter;
import com.example.zhangshangchelian.util.AppConfig;
import com.example.zhangshangchelian.util.AppHelper;
import com.example.zhangshangchelian.view.TwoListCallback;
import com.example.zhangshangchelian.view.adapter.CarListAdapter;
import com.example.zhangshangchelian.view.adapter.CarTreeAdapter;
import com.example.zhangshangchelian.view.view.ClearEditText;
import com.example.zhangshangchelian.view.view.Panel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//汽车列表
public class CarTreeListAct extends BaseAct
        implements View.OnClickListener, TwoListCallback, Panel.OnPanelListener {
    /**
     * Position of the selected tree node. When it is 0, onCreateContent resets the tree and
     * initView requests the root's children again.
     */
    public static int selectedIndex = 0;
    public static TreeNode selectedCar;
    private View panelContent;
    private ListView treeList;
    private CarTreeAdapter treeAdapter;
    private Panel bottomPanel;
    /**
     * Every node loaded so far. Loads only append to it; only resetState replaces it.
     */
    public static List<Bean> beanList = new ArrayList<>();
    /**
     * Maps the id of each node whose children were fetched to that node's parent id, and is used
     * to skip fetching them again.
     */
    public static HashMap<String, String> userStates =new HashMap<>();
    private DevicePresenter devicePresenter;
    private List<DeviceListByCustomId> deviceList;
    private ClearEditText filterEdit;//过滤编辑框
    private CharacterParser characterParser;

    private PromptDialog rechargeDialog;//过期充值
    private ExpandableListView carListView;//汽车列表
    private CarListAdapter expandAdapter;
    private User currentUser = null;

    private RadioGroup rgOnOff;
    private RadioButton rbAll;
    private RadioButton rbOn;
    private RadioButton rbOff;

    /**
     * Created on the main thread, so handleMessage runs there. It replaces deviceList's contents,
     * sets the filter back to "all" and then hands the full list to the adapter.
     */
    private Handler updateHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            @SuppressWarnings("unchecked")
            List<DeviceListByCustomId> list = (List<DeviceListByCustomId>) msg.obj;
            deviceList.clear();
            deviceList.addAll(list);
            rbAll.setChecked(true);
            expandAdapter.setData(list);
        }
    };


    /**
     * The adapter is given -1 for all cars, 1 for online and 0 for offline.
     */
    private static int STATE_ON = 1;

    RadioGroup.OnCheckedChangeListener onOffListener =
            new RadioGroup.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.rb_all) {
                        expandAdapter.filterByState(-1);
                    } else if (checkedId == R.id.rb_on) {
                        expandAdapter.filterByState(STATE_ON);
                    } else if (checkedId == R.id.rb_off) {
                        expandAdapter.filterByState(0);
                    }
                }
            };

    /**
     * Assigns new instances instead of clearing the old ones, so anything that still holds the old
     * list or map keeps its contents.
     */
    public static void resetState() {
        beanList = new ArrayList<>();
        selectedCar = null;             // 重置汽车状态
        userStates=new HashMap<>();
        selectedIndex = 0;
    }

    /**
     * 获取car列表 回调函数 树状形
     */
    @Override
    public void onFirstListLoaded(final List<?> list) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(list == null || list.size() == 0) return;
                String nodeId;
                String parentId;
                if (selectedCar==null&&currentUser!=null){
                    nodeId=currentUser.getUserId();
                    parentId="0";
                }else{
                    nodeId=selectedCar.getId();
                    parentId=selectedCar.getParentId();
                }
                userStates.put(nodeId, parentId);
                beanList.addAll((List<Bean>) list);
                treeAdapter.setNodes(beanList, 10);
            }
        });
    }

    @Override
    public void onPanelClosed(Panel panel) {

    }

    @Override
    public void onPanelOpened(Panel panel) {

    }

    /**
     * With a logged-in user and selectedIndex 0, the static tree is reset and seeded with the user
     * as its root node (parent "0", level 0). A non-zero selectedIndex keeps the earlier tree and
     * selection.
     */
    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        panelContent = setContentLayout(R.layout.act_car_tree_list);
        deviceList = new ArrayList<>();
        devicePresenter = new DevicePresenter(this, this);

        currentUser = UserUtils.getUser(this);
        if(currentUser != null && selectedIndex == 0){
            // 重置汽车状态
            resetState();
            selectedCar =
                    new TreeNode(currentUser.getUserId(), "0", currentUser.getUserName(),0,"0");
            // 树状图 +名字
            beanList.add(new Bean(currentUser.getUserId(), "0", currentUser.getUserName(),0,"0"));
        }
    }

    @Override
    public void onRightButtonClick(int index) {
    }

    @Override
    public void onSecondListLoaded(List<?> list) {
        LogUtil.d("======","" + list);
        if(list == null || list.size() == 0) return;
        Message msg = new Message();
        msg.obj = list;
        updateHandler.sendMessage(msg);
    }

    @Override
    public void onClick(View view) {

    }


    /**
     * Attaches the listeners again on each call. OK opens recharge and finishes this activity;
     * cancel only closes the dialog.
     */
    public void showRechargeDialog(final String simId) {
        rechargeDialog.show();
        rechargeDialog.setPositiveButton(getString(R.string.str_ok), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CarTreeListAct.this, RechargeAct.class);
                intent.putExtra("strMacId", simId);
                startActivity(intent);
                finish();
                rechargeDialog.dismiss();
            }
        });
        rechargeDialog.setNegativeButton(getString(R.string.str_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rechargeDialog.dismiss();
            }
        });
    }

    @Override
    public void initView() {
        setTitleText(getString(R.string.str_car_list));
        bottomPanel = (Panel) findViewById(R.id.bottomPanel);
        treeList = (ListView) findViewById(R.id.id_tree);
        characterParser=CharacterParser.getInstance();
        try {
            treeAdapter =
                    new CarTreeAdapter<>(treeList, this, beanList, 10);
            treeAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
                @Override
                public void onClick(TreeNode data, int position) {
                    // Stores the selection, highlights the row, saves the node id through
                    // AppHelper.saveToken and reloads devices. It then decides whether to fetch
                    // children.
                    selectedCar = data; // 更新显选中的车
                    selectedIndex = position;
                    treeAdapter.setSelectedPosition(selectedIndex);
                    //Notifies the attached observers that the underlying data has been changed and any View reflecting the data set should refresh itself.
                    treeAdapter.notifyDataSetInvalidated();
                    AppHelper.saveToken(CarTreeListAct.this, data.getId());
                    // 是否登录
                    if (currentUser!=null)
                    devicePresenter.loadDevices(false);
                    // The level-0 root is never fetched here, because initView loads it. A leaf is
                    // never fetched. A node is also skipped when its id is a key and its parent id
                    // is a value in userStates. For example, clicking "c1" under "u1" fetches
                    // once; after "c1"→"u1" is stored, a second click returns here.
                    if (data.isRoot()) {//是否第一个
                        if (data.getLevel() == 0) return;
                    }
                    boolean haveSon = data.hasChildren();
                    boolean childrenFetched=userStates.containsKey(data.getId());//是否返回数据过
                    if(!haveSon) return;
                    if (childrenFetched&& userStates.containsValue(data.getParentId()))return;
                    devicePresenter.loadDeviceList(data.getId());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        treeList.setAdapter(treeAdapter);

        bottomPanel.setOnPanelListener(this);
        bottomPanel.setInterpolator(new EasingInterpolator(EasingType.Type.OUT, 1F, 0.30F));
        bottomPanel.setArea(panelContent);
        bottomPanel.setOpen(true, false);
        // Restores the highlight and scroll position from the static index kept from an earlier
        // visit.
        treeList.setSelection(selectedIndex);
        treeAdapter.setSelectedPosition(selectedIndex);

        carListView = (ExpandableListView) findViewById(R.id.listView_select_car);

        rechargeDialog = new PromptDialog(
                this,
                getString(R.string.str_server_recharge_title),
                getString(R.string.str_server_charge_content));

        //在线下线
        rgOnOff = (RadioGroup) findViewById(R.id.rg_onoff);
        rbAll = (RadioButton) findViewById(R.id.rb_all);
        rbOn = (RadioButton) findViewById(R.id.rb_on);
        rbOff = (RadioButton) findViewById(R.id.rb_off);
        rgOnOff.setOnCheckedChangeListener(onOffListener);

        expandAdapter = new CarListAdapter(this, panelContent);
        carListView.setAdapter(expandAdapter);
        // Every path returns false. An expired car shows the recharge dialog in debug mode and a
        // toast otherwise, and a disabled car shows a toast. Any other car is saved as the
        // account, converted to a marker and broadcast under the action "markerDataEntity" with
        // its sim id as "macId", and then the screen goes back.
        carListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {

                if (expandAdapter.getData() == null) {
                    //列表为空时什么也不做
                    return false;
                }

                //2.展开子节点时，发送转换消息给地图显示
                CarInfo car = (CarInfo) expandAdapter.getChild(groupPosition, childPosition);
                if (car.isExpire()) {
                    if (AppConfig.debugMode){
                        // Keeps a dialog that is already open from getting its listeners attached
                        // again.
                        if (!rechargeDialog.isShowing())
                        showRechargeDialog(car.getSim_id());
                    }else
                        ToastUtil.show(CarTreeListAct.this, getString(R.string.str_expired));
                    return false;
                }

                //过滤掉不显示的Marker
                if (!car.isEnable()) {
                    //关闭
                    ToastUtil.show(CarTreeListAct.this, getString(R.string.str_isNotEnabled));
                    return false;
                }
                AppHelper.saveAccount(CarTreeListAct.this,car.getSim_id());
                expandAdapter.notifyDataSetChanged();
                MarkerDataEntity entity = MarkerConverter.fromCarInfo(car);
                Intent intent = new Intent("markerDataEntity");
                intent.putExtra("markerDataEntity", entity);
                intent.putExtra("macId", car.getSim_id());
                sendBroadcast(intent);
                onBackAction();
                return false;
            }
        });

        filterEdit= (ClearEditText) findViewById(R.id.filter_edit);
        filterEdit.clearFocus();
        filterEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                 filterCars(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // 加载树状图
        if (currentUser != null) {
            if(selectedIndex == 0)
                devicePresenter.loadDeviceList(currentUser.getUserId());
            devicePresenter.loadDevices(false);
        }

    }

    @Override
    public void initListener() {

    }

    // 查询车
    private void filterCars(String word) {
        //过滤
        if (deviceList==null)return;
        // A word filters and shows only the first entry of deviceList. Any later entries drop out
        // of the display until the word is cleared.
        if (deviceList.size()<=0) return;
        List<DeviceListByCustomId> list=new ArrayList<>();
        DeviceListByCustomId source = deviceList.get(0);
        DeviceListByCustomId copy=new DeviceListByCustomId() ; //复制一个对象，不影响原始数据
        copy.setGroups(source.getGroups());
        copy.setKey(source.getKey());
        copy.setRecords(source.getRecords());
        copy.setCarInfos(source.getCarInfos());
        // An empty word shows every entry again.
        if(TextUtils.isEmpty(word)){
            //恢复原来的列表
            expandAdapter.setData(deviceList);
            return;
        }else{
            list.clear();
            String key = copy.getKey(); // 客户名称
                List<CarInfo> listCarInfos=copy.getCarInfos();
                List<CarInfo> listTargets=new ArrayList<>();

                for(CarInfo car:listCarInfos){
                    String name =car.getUser_name(); // 每辆车
                    // A car matches when its user name contains the word anywhere, or when
                    // characterParser.convert of the name starts with the word. Both tests are
                    // case-sensitive.
                    if (name.indexOf(word.toString()) != -1 || characterParser.convert(name).startsWith(word.toString())) {
                        listTargets.add(car);
                    }
                }
                copy.setCarInfos(listTargets);
        }
        list.add(copy);
        expandAdapter.setData(list);
    }
}
