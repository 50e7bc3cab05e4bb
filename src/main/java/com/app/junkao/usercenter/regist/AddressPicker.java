/*
 * Drives the address part of the registration screen and its two server calls. bindViews must run
 * before setDefaultAddress or showPicker, because both write to the three buttons.
 * setDefaultAddress reads the "address.txt" asset and parses its XML into a province, city and
 * county tree held in provinces, then shows the first entry of each level. showPicker opens a list
 * dialog for one level and keeps provinceIndex and cityIndex, so each lower level lists the
 * children of the current selection. register and checkAccount start network tasks and report
 * their results through dialogs or the activity.
 */
package com.app.junkao.usercenter.regist;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.app.junkao.BaseActivity;
import com.app.junkao.R;
import com.app.junkao.entities.CityModel;
import com.app.junkao.entities.CountyModel;
import com.app.junkao.entities.ProvinceModel;
import com.app.junkao.net.task.CheckAccountTask;
import com.app.junkao.net.task.RegisterTask;
import com.app.junkao.util.DialogUtils;
import com.app.junkao.util.PrefsHelper;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class AddressPicker {
	/**
	 * Held as BaseActivity for dialogs and tasks, and again as RegistActivity for asset access.
	 */
	private BaseActivity activity;
	private RegistActivity registActivity;
	
	private List<ProvinceModel> provinces;
	private String addressJson;
	/**
	 * Current province and city positions in provinces, read by showPicker types 2 and 3 to pick
	 * which child list to show.
	 */
	private int provinceIndex;
	private int cityIndex;
	/**
	 * Set false when the selected province has no cities or the selected city has no counties, and
	 * true again once entries exist.
	 */
	public boolean cityEnabled = true;
	public boolean countyEnabled = true;

	private PrefsHelper prefs;
	/**
	 * Filled from the "Data" field of the register response and saved only when the result dialog
	 * is confirmed.
	 */
	private String userId;
	
	private Button provinceButton;
	private Button cityButton;
	private Button countyButton;
	private View rootView;
	
	/**
	 * The activity must be a RegistActivity, or the cast throws ClassCastException when the picker
	 * is created.
	 */
	public AddressPicker(final BaseActivity activity) {
		this.activity = activity;
		this.registActivity = (RegistActivity) activity;
		prefs = new PrefsHelper(activity, "AndroidForum");
	}

	/**
	 * The params are handed unchanged to RegisterTask.
	 */
	public void register(String...params) {
		new RegisterTask(activity, params) {
			@Override
			protected void onPostExecute(String result) {
				handleResult(result);
			}

			// Calls super.onPostExecute first so the base task's own handling still runs. A
			// JSONException, which includes a missing "Message" or "Data" key, shows the network
			// error, and an empty result shows the service error.
			protected void handleResult(String result) {
				super.onPostExecute(result);
				activity.hideLoading();
				Log.d("regdebug",result);
				if (!TextUtils.isEmpty(result)) {
					try {
						JSONObject json = new JSONObject(result);
						String message = json.getString("Message");
						userId = json.getString("Data");
						showResultDialog(message);
					} catch (JSONException e) {
						DialogUtils.showMessage(activity, activity.getResources().getString(R.string.error_unavailable_network));
						e.printStackTrace();
					}
				} else {
					DialogUtils.showMessage(activity, activity.getResources().getString(R.string.service_error));
				}
			}
		}.execute();
	}
	/**
	 * The dialog cannot be cancelled, so the only way out is the confirm button, which stores
	 * userId under "uer_id" and then calls setData(null) on the activity.
	 */
	private void showResultDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("提示");
		builder.setMessage(message).setCancelable(false)
		.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
				prefs.putString("uer_id", userId);
				activity.setData(null);
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	public void reloadAddress() {
		setDefaultAddress();
	}
	
	/**
	 * 设置城市信息控件默认显示
	 */
	public void setDefaultAddress() {
		StringBuffer xml = readAddressFile();
		addressJson = xml.toString();
		try {
			parseAddressXml(addressJson);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		provinceButton.setText(provinces.get(0).getProvince());
		cityButton.setText(provinces.get(0).getCity_list().get(0).getCity());
		countyButton.setText(provinces.get(0).getCity_list().get(0).getCounty_list().get(0).getCounty());
		provinceIndex = 0;
		cityIndex = 0;
	}
	
	/**
	 * 读取城市地址信息xml文件
	 */
	public StringBuffer readAddressFile() {
		// Lines are appended with no separator, so the line breaks of the asset are dropped from
		// the text.
		StringBuffer xml = null;
		try {
			InputStream is = registActivity.getAssets().open("address.txt");
			InputStreamReader isReader = new InputStreamReader(is);
			BufferedReader bufReader = new BufferedReader(isReader);

			xml = new StringBuffer();
			String line = null;
			while ((line = bufReader.readLine()) != null) {
				xml.append(line);
			}

			bufReader.close();
			isReader.close();
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return xml;
	}

	/**
	 * 解析地址xml到内存
	 * 
	 * @param address
	 *            省市县地址xml
	 */
	public void parseAddressXml(String address) throws XmlPullParserException {
		try {
			List<CityModel> cities = null;
			List<CountyModel> counties = null;
			CityModel cityModel = null;
			CountyModel countyModel = null;
			ProvinceModel provinceModel = null;
			ByteArrayInputStream xmlByte = new ByteArrayInputStream(
					address.getBytes("UTF-8"));
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser pullParser = factory.newPullParser();
			pullParser.setInput(xmlByte, "utf-8");
			int event = pullParser.getEventType();// 当前节点类型

			while (event != XmlPullParser.END_DOCUMENT) {
				String nodeName = pullParser.getName();
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if ("root".equals(nodeName)) {// 省列表
						// A root start tag creates a new list, so this is the point at which a
						// re-parse drops the old tree.
						provinces = new ArrayList<ProvinceModel>();
					} else if ("province".equals(nodeName)) {// 省
						String pro = pullParser.getAttributeValue(0);
						provinceModel = new ProvinceModel();
						provinceModel.setProvince(pro);
						cities = new ArrayList<CityModel>();
					} else if ("city".equals(nodeName)) {// 市
						String city = pullParser.getAttributeValue(0);
						cityModel = new CityModel();
						cityModel.setCity(city);
						counties = new ArrayList<CountyModel>();
					} else if ("area".equals(nodeName)) {// 县
						String county = pullParser.getAttributeValue(0);
						countyModel = new CountyModel();
						countyModel.setCounty(county);
					}
					break;
				case XmlPullParser.END_TAG:
					if (!"root".equals(nodeName)) {
						if ("province".equals(nodeName)) {
							provinceModel.setCity_list(cities);
							provinces.add(provinceModel);
						} else if ("city".equals(nodeName)) {
							cityModel.setCounty_list(counties);
							cities.add(cityModel);
						} else if ("area".equals(nodeName)) {
							counties.add(countyModel);
						}
					}
					break;
				}
				event = pullParser.next();
			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * type 1 lists provinces, 2 lists the cities of provinceIndex and 3 lists the counties of
	 * cityIndex in that province.
	 */
	public void showPicker(int type) {
		final int flag = type;
		ListView listView = (ListView) View.inflate(activity, R.layout.spinner_listview_layout, null);
		final Dialog dialog = new Dialog(activity);
		dialog.setTitle("列表选择框");
		if (type == 1) {
			listView.setAdapter(new ProvinceAdapter(provinces));
		} else if (type == 2) {
			listView.setAdapter(new CityAdapter(provinces.get(provinceIndex).getCity_list()));
		} else if (type == 3) {
			listView.setAdapter(new CountyAdapter(provinces.get(provinceIndex).getCity_list().get(cityIndex).getCounty_list()));
		}
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Picking a province resets the city to its first entry and the county to that
				// city's first county. For example, choosing position 4 sets provinceIndex to 4
				// and cityIndex to 0, and shows the first city and first county of province 4.
				if (flag == 1) {
					//当省被选择的时候
					provinceIndex = position;
					provinceButton.setText(provinces.get(position).getProvince());
					
					if (provinces.get(position).getCity_list().size() < 1) {
						cityButton.setText("");
						countyButton.setText("");
						cityEnabled = false;
						countyEnabled = false;
					} else {
						cityEnabled = true;
						cityButton.setText(provinces.get(position).getCity_list().get(0).getCity());
						cityIndex = 0;
						if (provinces.get(position).getCity_list().get(0).getCounty_list().size() < 1 ) {
							countyButton.setText("");
							countyEnabled = false;
						} else {
							countyEnabled = true;
							countyButton.setText(provinces.get(position).getCity_list().get(0).getCounty_list().get(0).getCounty());
						}
					}
				} else if (flag == 2) {
					//当省市被选择 的时候
					cityIndex = position;
					cityButton.setText(provinces.get(provinceIndex).getCity_list().get(position).getCity());
					if (provinces.get(provinceIndex).getCity_list().get(position).getCounty_list().size() < 1) {
						countyButton.setText("");
						countyEnabled = false;
					} else {
						countyEnabled = true;
						countyButton.setText(provinces.get(provinceIndex).getCity_list().get(cityIndex).getCounty_list().get(0).getCounty());
					}
				} else if (flag == 3) {
					//县镇被选择 的时候
					countyButton.setText(provinces.get(provinceIndex).getCity_list().get(cityIndex).getCounty_list().get(position).getCounty());
			    }
				dialog.dismiss();
			}
		});
		
		dialog.setContentView(listView);
		dialog.show();
	}
	
	/**
	 * 初始化地址select下拉控件
	 */
	public void bindViews(View rootView) {	
		this.rootView = rootView;
		provinceButton = (Button) rootView.findViewById(R.id.btn_province);
		cityButton = (Button) rootView.findViewById(R.id.btn_city);
		countyButton = (Button) rootView.findViewById(R.id.btn_county);
	}
	
	/**
	 * Each getView inflates a new row. getItem and getItemId return placeholders, and the click
	 * listener indexes provinces by position instead. CityAdapter and CountyAdapter follow the
	 * same pattern.
	 */
	class ProvinceAdapter extends BaseAdapter {
		public List<ProvinceModel> provinceList;
		
		public ProvinceAdapter(List<ProvinceModel> provinceList) {
			this.provinceList = provinceList;
		}
		
		@Override
		public int getCount() {
			return provinceList.size();
		}
		
		@Override
		public Object getItem(int position) {
			return null;
		}
		
		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = android.view.View.inflate(activity, R.layout.spinner_item_layout, null);
			TextView tView = (TextView) view.findViewById(R.id.tv_item);
			tView.setText(provinceList.get(position).getProvince());
			return view;
		}
	}
	
	class CityAdapter extends BaseAdapter {
		public List<CityModel> cities;

		public CityAdapter(List<CityModel> cities) {
			this.cities = cities;

		}

		@Override
		public int getCount() {
			return cities.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = android.view.View.inflate(activity,
					R.layout.spinner_item_layout, null);
			TextView text = (TextView) view.findViewById(R.id.tv_item);
			text.setText(cities.get(position).getCity());
			return view;
		}
	}

	class CountyAdapter extends BaseAdapter {
		public List<CountyModel> counties;

		public CountyAdapter(List<CountyModel> counties) {
			this.counties = counties;
		}

		@Override
		public int getCount() {
			return counties.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = android.view.View.inflate(activity, R.layout.spinner_item_layout, null);
			TextView text = (TextView) view.findViewById(R.id.tv_item);
			text.setText(counties.get(position).getCounty());
			return view;
		}
	}	
	
	public void checkAccount(String account) {
		new CheckAccountTask(activity, account) {
			@Override
			protected void onPostExecute(String result) {
				handleResult(result);
			}

			protected void handleResult(String result) {
				// A result of exactly "0" means the account passed the check. Any other result is
				// shown to the user as the message text.
				if ("0".equals(result)) {
					//帐号检测通
					((RegistActivity)activity).showConfirmDialog();
				} else {
					DialogUtils.showMessage(activity, result);
				}
			}
		}.execute();
	}
}
