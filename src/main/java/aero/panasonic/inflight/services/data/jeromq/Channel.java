package aero.panasonic.inflight.services.data.jeromq;

import android.text.TextUtils;

/**
 * Communication channel definition
 */
public class Channel {

    private static final String CHANNEL_PREFIX = "INFLIGHT_SDK_CHANNEL_";

    /**
     * Does the full name follow the format convention
     * @param name channel name
     * @return true if name follows minimum convention
     */
    public static boolean isChannel(String name){
        return name.startsWith(CHANNEL_PREFIX) && name.length() > CHANNEL_PREFIX.length();
    }

    private String name;

    public Channel(String name) {
        if(isChannel(name)){
            this.name=name;
        }else{
            this.name=CHANNEL_PREFIX+name;
        }
    }

    private boolean sameName(Channel server) {
        return TextUtils.equals(server.name, name);
    }

    @Override
    public boolean equals(Object object) {
        return object instanceof Channel && sameName((Channel) object);
    }

    public String getChannelName() {
        return name;
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }}
