/*
 * Shows each object of a JSONArray as one text row of single_list_row. A mode number fixed at
 * construction picks which string field each row displays.
 */
package com.privenia.dor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomAdapter extends ArrayAdapter {
    /**
     * Row source. getCount and getView read it directly instead of the adapter's own item list.
     */
    private JSONArray data;
    /**
     * 0 shows "month", 110 shows "name", and any other value, such as the 4 used for episodes,
     * shows "week".
     */
    private int state;
    public CustomAdapter(Context context, int resource, JSONArray datas,int state) {
        // No items are handed to ArrayAdapter, so the row count comes only from the getCount
        // override.
        super(context, resource);
        data=datas;
        this.state=state;
    }


    @Override
    public int getCount() {
        return data.length();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflation happens only for a fresh row; a recycled row keeps its view and just gets
            // new text.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.single_list_row, parent, false);
        }
        TextView textView=convertView.findViewById(R.id.text);

        try {
            JSONObject temp = data.getJSONObject(position);
            if(state==0){

                textView.setText(temp.getString("month"));
            }
           else if(state==110){

                textView.setText(temp.getString("name"));
            }
            else {
                textView.setText(temp.getString("week"));
            }

        } catch (JSONException e) {
            // A missing key is only logged, and the row's text is left as it was.
            e.printStackTrace();
        }



        return convertView;
    }

}
