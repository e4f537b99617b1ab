/*
 * Activity that only displays the instructions layout.
 */
package com.lannerel.baccarat;

import android.app.Activity;
import android.os.Bundle;

public class BaccaratInstructions extends Activity {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        setContentView(R.layout.instructions);
        
    }
    
}
