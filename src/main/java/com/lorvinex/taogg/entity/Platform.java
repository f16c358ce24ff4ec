/*
 * Pairs a channel number with a picture string and maps the number to a display name.
 */
package com.lorvinex.taogg.entity;

public class Platform {


    private int     channel_num;
    private String  pic;

    public Platform() {
    }

    public Platform(int channel_num, String pic) {
        this.channel_num = channel_num;
        this.pic = pic;
    }

    public int getChannelNum() {
        return channel_num;
    }

    public void setChannelNum(int channelNum) {
        this.channel_num = channelNum;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    /**
     * Numbers 1 through 4 each select their own fixed name literal. Any other number, such as 0 or
     * 5, keeps the initial default literal. Case 4 runs on into the empty default, which changes
     * nothing.
     */
    public String getChannelName() {
        String name = "未来";

        switch (channel_num) {
            case 1:
                name = "淘宝";
                break;
            case 2:
                name = "京东";
                break;
            case 3:
                name = "拼多多";
                break;
            case 4:
                name = "唯品会";
            default:
                break;
        }
        return name;
    }

}
