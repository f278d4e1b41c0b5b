/*
 * Shows a static about screen: onCreate inflates the about_main layout, init looks up the logo
 * image, logo name and body views by id, and setViewValue fills them from drawable and string
 * resources. init must run after setContentView, or findViewById returns null and setViewValue
 * fails.
 */
package com.Zaltero.Mobile.PDF;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rdweiba.third.R;

public class ActAbout extends Activity{
	private TextView aboutBody;
	private ImageView imageLogo;
	private TextView logoName;
	private Button logoEnter;
	private int imageLogoId;
	private int logoNameId;
	private int aboutBodyId;
		
	private void init(){
		imageLogoId=R.id.about_main_image_logo;
		logoNameId=R.id.about_main_logo_tagname;
		aboutBodyId=R.id.about_main_about_body;
	
		imageLogo=(ImageView)findViewById(imageLogoId);
		logoName=(TextView)findViewById(logoNameId);
		aboutBody=(TextView)findViewById(aboutBodyId);
	}
	
	private void setViewValue(){
		imageLogo.setImageResource(R.drawable.zaltero_about_logo);
		logoName.setText(getString(R.string.logo_name));
		aboutBody.setBackgroundColor(0xff191919);
		aboutBody.setText(getString(R.string.about_body));
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_main);
        
        init();
        setViewValue();
        return ;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){    	
    	// Only delegates, so every key, Back included, keeps the default Activity behaviour.
    	return super.onKeyDown(keyCode, event);
    }
}
