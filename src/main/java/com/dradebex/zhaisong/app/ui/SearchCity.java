/*
 * Lets the user type part of a city name, its pinyin or its initials, then pick one match to
 * return to the caller. initData starts a background thread that reads all cities through
 * ProvinceDao. The handler receives them on the main thread, stores them in cityList and adds
 * pinyin and initials. Each text change filters cityList into selectCityList and binds a new
 * adapter over it. A tap returns that row's code id and name as the "cityId" and "cityName" extras
 * with RESULT_OK.
 */
package com.dradebex.zhaisong.app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dradebex.zhaisong.R;
import com.dradebex.zhaisong.db.dao.ProvinceDao;
import com.dradebex.zhaisong.model.City;
import com.dradebex.zhaisong.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchCity extends BaseActivity {
private EditText et_text;
private List<City> cityList,selectCityList;
private ListView lv;
    public SearchCity(){
        super(R.layout.search_city);
    }

    @Override
    public void initViews() {
     et_text=(EditText)findViewById(R.id.search_city_et);
     lv=(ListView)findViewById(R.id.lv);
    }

    @Override
    public void initData() {
        findAllCity();
    }
    @Override
    public void bindViews() {
            et_text.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					// Empty or whitespace-only input does nothing, so the list keeps showing the
					// previous matches.
					String content=et_text.getText().toString().trim();
					if (content!=null&&content.length()>0) {
						getCity4Search(content);
					}
					
				}
			});
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Position indexes selectCityList directly, the same list the adapter draws
                    // from, so rows and results line up.
                    String cityId=selectCityList.get(position).getCode_id();
                    String cityName=selectCityList.get(position).getCity_nam();
                    Intent i=new Intent();
                    i.putExtra("cityId", cityId);
                    i.putExtra("cityName", cityName);
                    setResult(Activity.RESULT_OK, i);
                    finish();
				}
			});
    }

	private void findAllCity(){
		   new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Only the DAO query runs on this thread. The result goes to the handler, so
				// cityList is written on the main thread.
				Message msg=handler.obtainMessage();
				msg.what=0;
				// cityList is set on the main thread, just before its pinyin is prepared there.
				msg.obj=new ProvinceDao(SearchCity.this).queryCity();
				handler.sendMessage(msg);
			}
		}).start();
	   
			
		}
	   
	   private void getCity4Search(String content){
		  // Before the cities are loaded and prepared there is nothing to match.
		  if (cityList==null) return;
		  // The list is created once and emptied on each search, so it holds only the matches for
		  // the latest text.
		  if (selectCityList==null) {
			selectCityList=new ArrayList<City>();
		}
		  if (selectCityList!=null) {
			selectCityList.clear();
		}
		  for (int i = 0; i < cityList.size(); i++) {
			// Matching is a plain substring test on the city name, initials or full pinyin. A city
			// that matches more than one of them is still added once.
			if (cityList.get(i).getCity_nam().contains(content)
					||cityList.get(i).getName_first().contains(content)
					||cityList.get(i).getName_py().contains(content)) {
				selectCityList.add(cityList.get(i));
			}
		}
		  // A fresh adapter is bound per text change; it reads selectCityList by reference.
		  lv.setAdapter(new MyAdapter(this));
	   }
	   
	   
	   /**
	    * Holds the row's TextView on the view's tag, so recycled rows skip findViewById.
	    */
	   public final class ViewHolder {
			public TextView text;
		}
	   
	   private class MyAdapter extends BaseAdapter {
			private LayoutInflater mInflater;

			public MyAdapter(Context context) {
				this.mInflater = LayoutInflater.from(context);
			}

			@Override
			public int getCount() {
				return selectCityList.size();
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
				ViewHolder holder;
				if (convertView == null) {

					convertView = mInflater.inflate(R.layout.city_text, null);
					holder = new ViewHolder();

					holder.text = (TextView) convertView.findViewById(R.id.city_name_tv);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				holder.text.setText(selectCityList.get(position).getCity_nam());
				return convertView;
			}

		}


    /**
     * Created when the activity is constructed, so its messages are handled on the main thread.
     */
    private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				cityList=(List<City>) msg.obj;
				checkAndInsertCitys();
				break;
				}
			};
		};
		
		
	    /**
	     * Rebuilds cityList with pinyin fields taken from getName(). name_py is the whole name's
	     * pinyin, and name_first joins the first letter of each character's pinyin, so a
	     * two-character name whose characters give "bei" and "jing" gets "bj".
	     */
	    private void checkAndInsertCitys() {
	    	 List<City> list=new ArrayList<City>();
	 		 if (cityList!=null&&cityList.size()>0) {
				for (City result : cityList) {
					result.setName_py(TextUtil.getStringPinYin(result.getName()));
					String name_first = "";
					for (int i = 0; i < result.getName().length(); i++) {
						name_first += TextUtil.getStringPinYin(result.getName().charAt(i) + "").substring(0, 1);
					}
					result.setName_first(name_first);
					list.add(result);
				}
				// Clearing empties only the DAO's list. The City objects already sit in list,
				// which then replaces it.
				cityList.clear();
				cityList=list;
			}
		
		      
			
		}
	
	
	   /**
	    * Only canle_tv is handled; it closes the screen without setting a result.
	    */
	   public void Onclick(View view){
		   switch (view.getId()) {
		case R.id.canle_tv:
			  finish();
			break;
		}
	   }
}
