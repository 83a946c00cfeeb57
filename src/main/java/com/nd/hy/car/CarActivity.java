/*
 * Screen activity that creates the plugin framework when it starts and shows the start-up plugins
 * inside its main layout. It also acts as the plugin host, giving plugins access to its manager.
 */
package com.nd.hy.car;

import android.os.Bundle;

import com.nd.hy.car.framework.core.IPluginApp;
import com.nd.hy.car.framework.core.PluginManager;
import com.nd.hy.car.framework.core.PluginManagerConfiguration;
import com.nd.hy.car.framework.core.widget.base.BaseActivity;

public class CarActivity extends BaseActivity implements IPluginApp {
    PluginManagerConfiguration pluginManagerConfiguration;
    private PluginManager pluginManager;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        initPluginManager();
    }

    
    /**
     * The configuration reads the plugin list from media_widget.xml and uses this activity's
     * support fragment manager. load must run before start, because start walks the list that load
     * builds.
     */
    private void initPluginManager(){
        pluginManagerConfiguration = new PluginManagerConfiguration
                .Builder(this)
                .setFragmentManager(getSupportFragmentManager())
                .setPluginPath("media_widget.xml")
                .build();

        pluginManager = new PluginManager(pluginManagerConfiguration);
        pluginManager
                .load(this)
                .start(R.id.fl_start);

    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    /**
     * The host's finish callback ignores every request code.
     */
    @Override
    public void finish(int requestCode) {

    }
}
