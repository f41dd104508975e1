/*
 * onCreate makes this activity the click listener of every Button that is a direct child of
 * launch_buttons. onClick maps the tapped view's id to an activity class and starts it. Any id not
 * listed leaves screen null, and nothing starts.
 */
package com.evtavia.independacedayphoto;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.evtavia.independacedayphoto.photo_blend.Activity_Photo_Blend;
import com.evtavia.independacedayphoto.photo_blend.BlendLandscapeActivity;

/**
 * Home screen: one button for each screen that nothing else opens.
 */
public class Launch_Activity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launch_activity);
        ViewGroup buttons = findViewById(R.id.launch_buttons);
        // Only direct children are checked, so a Button inside a nested layout would get no
        // listener.
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if (buttons.getChildAt(i) instanceof Button) {
                buttons.getChildAt(i).setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View view) {
        Class<?> screen = null;
        switch (view.getId()) {
            // Each case only picks the class, and the single start below launches it.
            case R.id.btn_my_creations:
                screen = MyCreationActivity.class;
                break;
            case R.id.btn_greeting_cards:
                screen = GridView_Frame_Activity.class;
                break;
            case R.id.btn_greeting_full_view:
                screen = Greeting_Image_FullView.class;
                break;
            case R.id.btn_photo_blend:
                screen = Activity_Photo_Blend.class;
                break;
            case R.id.btn_photo_blend_landscape:
                screen = BlendLandscapeActivity.class;
                break;
            case R.id.btn_frames:
                screen = Frame_Activity.class;
                break;
        }
        // This check keeps an unlisted view from starting an Intent with a null class.
        if (screen != null) {
            startActivity(new Intent(this, screen));
        }
    }
}
