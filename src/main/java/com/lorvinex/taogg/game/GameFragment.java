package com.lorvinex.taogg.game;

import com.lorvinex.taogg.app.AppConfig;
import com.lorvinex.taogg.home.MissionFragment;

/**
 * 积分/游戏 tab: the same X5 web tab as MissionFragment, showing webview_model_urls.game.
 */
public class GameFragment extends MissionFragment {

    public static GameFragment newInstance() {
        return new GameFragment();
    }

    @Override
    protected String getUrl() {
        return AppConfig.getDynamicConfig().getWebview_model_urls().getGame();
    }
}
