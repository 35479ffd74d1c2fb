/*
 * Renders OrderHistory records as rows showing date, number, status, amount and an optional postal
 * code. Unlike the other adapters here, it builds rows itself: a new cell is inflated only when
 * the list hands no view back, and that cell is refilled for whatever position it is reused for.
 * Tapping the underlined postal code copies it to the clipboard, shows a toast and opens a parcel
 * tracking web page. Data arrives only through setData, and a null list counts as empty.
 */
package com.fenrono.app.adt;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrono.app.R;
import com.fenrono.app.dbclass.OrderHistory;
import com.fenrono.app.unit.SystemMethod;

import java.util.List;

import sanvio.libs.util.ToastUtils;

public class OrderHistoryADT extends BaseAdapter {
    private List<OrderHistory> data;

    public void setData(List<OrderHistory> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data==null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        // Any lookup failure, such as a null list or an out-of-range position, is swallowed and
        // yields null.
        Object o = null;
        try {
            o = data.get(position);
        } catch (Exception e) {
            // ignore
        }
        return o;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Styling and the click listener are attached once per inflated cell, not on every bind.
        if (convertView==null) {
            LayoutInflater li = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = li.inflate(R.layout.cell_order_history, null);

            TextView textView = (TextView) convertView.findViewById(R.id.textOrderPostalCode);
            textView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
            textView.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("NewApi")
                @SuppressWarnings("deprecation")
                @Override
                public void onClick(View v) {
                    // The text is read from the tapped view at click time, so a reused cell copies
                    // the code it currently shows.
                    TextView textView = (TextView) v;
                    Context mContext = v.getContext();

                    // Before Honeycomb only the older text-only ClipboardManager exists; later
                    // versions take a labelled ClipData.
                    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
                        ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(
                                Context.CLIPBOARD_SERVICE);

                        clipboard.setText(textView.getText());
                    } else {
                        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);

                        android.content.ClipData clip = ClipData.newPlainText(
                                "Order postal code", textView.getText());
                        clipboard.setPrimaryClip(clip);
                    }

                    ToastUtils.showToast(mContext, R.string.copy_to_clipboard);

                    SystemMethod.openWebsite(mContext, "http://app3.hongkongpost.hk/CGI/mt/c_enquiry.jsp");
                }
            });
        }

        // Every bind overwrites each field, so text from the cell's previous position does not
        // survive reuse.
        OrderHistory orderHistory = data.get(position);
        TextView textView = (TextView) convertView.findViewById(R.id.textOrderDate);
        textView.setText(orderHistory.displayOrderDate());

        textView = (TextView) convertView.findViewById(R.id.textOrderNO);
        textView.setText(orderHistory.orderNO);

        textView = (TextView) convertView.findViewById(R.id.textOrderStatus);
        textView.setText(orderHistory.taxonomy);

        textView = (TextView) convertView.findViewById(R.id.textOrderAmount);
        // The currency label and amount are joined with a space; for example, HKD and 120 give
        // "HKD 120".
        textView.setText(orderHistory.displayOrderCurrency()+" "+orderHistory.paymentAmount);

        textView = (TextView) convertView.findViewById(R.id.textOrderPostalCode);
        // An empty code hides the view with GONE so it takes no space; getOrderPostalCode must not
        // return null here.
        if (orderHistory.getOrderPostalCode().length()>0) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(orderHistory.getOrderPostalCode());
        } else {
            textView.setVisibility(View.GONE);
        }

        return convertView;
    }
}
