/*
 * Screen that lets the user pick one massage mode from a list and returns its index to the
 * activity that started it for a result. onCreate sets up the toolbar with a back arrow and fills
 * a RecyclerView through an anonymous adapter. The adapter's rows come from two parallel Constants
 * arrays, and Holder caches each row's image and label views.
 */
package com.gartera.massager.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartera.massager.Constants;
import com.gartera.massager.R;

/**
 * Lists the modes of Constants.modePics / modeStrings. A pick finishes with RESULT_OK and extra
 * "selected" holding its index; back leaves without a result.
 */
public class SelectModeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_mode);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.fanhui);
        // Finishing without calling setResult leaves the result as RESULT_CANCELED.
        toolbar.setNavigationOnClickListener(v -> finish());
        toolbar.setTitle(R.string.select_mode);
        toolbar.setTitleTextColor(Color.WHITE);
        RecyclerView rcv = findViewById(R.id.rcv);
        rcv.setLayoutManager(new LinearLayoutManager(this));
        rcv.setAdapter(new RecyclerView.Adapter<Holder>() {
            @NonNull
            @Override
            public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new Holder(LayoutInflater.from(SelectModeActivity.this).inflate(R.layout.item_mode, parent, false));
            }

            @Override
            public void onBindViewHolder(@NonNull Holder holder, int position) {
                // modeStrings is read at the same position, so it must have at least as many
                // entries as modePics, whose length sets the row count.
                holder.img.setImageResource(Constants.modePics[position]);
                holder.text.setText(Constants.modeStrings[position]);
                holder.itemView.setOnClickListener(v -> {
                    // position is the adapter position at bind time, and the caller reads it back
                    // as an index into the same Constants arrays; for example, the third row
                    // returns 2.
                    setResult(RESULT_OK, new Intent().putExtra("selected", position));
                    finish();
                });
            }

            @Override
            public int getItemCount() {
                return Constants.modePics.length;
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        ImageView img;
        TextView text;

        Holder(View v) {
            super(v);
            img = v.findViewById(R.id.img);
            text = v.findViewById(R.id.text_mode);
        }
    }
}
