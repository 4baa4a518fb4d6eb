// Stand-in for the WheelPicker widget, which no registry here serves: shows the selected item of
// its data; setSelectedItemPosition stands for the user turning the wheel.
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class WheelPicker extends TextView {
    private List<?> data = new ArrayList<>();
    private int currentItemPosition;

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public List<?> getData() {
        return data;
    }

    public void setData(List<?> data) {
        this.data = data;
        setSelectedItemPosition(0);
    }

    public int getCurrentItemPosition() {
        return currentItemPosition;
    }

    public void setSelectedItemPosition(int position) {
        currentItemPosition = position;
        setText(data.isEmpty() ? "" : String.valueOf(data.get(position)));
    }
}
