/*
 * Shows the previous date and percent change on a stock label, green when the current price is
 * higher and orange otherwise, equal prices included.
 */
package com.cytera.asukabu.util;

import android.widget.TextView;

import com.cytera.asukabu.R;
import com.cytera.asukabu.dto.StockDto;

public class StockLabelBinder {
    public static void bindPriceLabel(TextView txtInfo, StockDto stock) {
        // If either snapshot or its date is missing, the view keeps its earlier text and
        // background.
        if (stock.current == null || stock.current.date == null || stock.previous == null || stock.previous.date == null) {
            return;
        }
        txtInfo.setText(String.format("%s比  %s", DateFormatter.formatDefault(stock.previous.date), stock.getPercent()));

        if (stock.current.price > stock.previous.price) {
            txtInfo.setBackgroundResource(R.drawable.bg_infor_label_green);
        } else {
            txtInfo.setBackgroundResource(R.drawable.bg_infor_label_orange);
        }
    }
}
