/*
 * Holds three strings, game, task and withdraw, each behind a getter and setter. The fields are
 * package-private and stay null until set, so each getter can return null.
 */
package com.lorvinex.taogg.entity;

public class WebViewModelUrls {

    String game;
    String task;
    String withdraw;

    public String getGame() {
        return game;
    }

    public void setGame(String game) {
        this.game = game;
    }

    public String getTask() {
        return task;
    }

    public void setTask(String task) {
        this.task = task;
    }

    public String getWithdraw() {
        return withdraw;
    }

    public void setWithdraw(String withdraw) {
        this.withdraw = withdraw;
    }


}
