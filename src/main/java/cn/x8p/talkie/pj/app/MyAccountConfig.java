/*
 * Pairs one pjsua2 account configuration with its list of buddy configurations; the constructor
 * creates both, so neither field starts null.
 */
package cn.x8p.talkie.pj.app;

import java.util.ArrayList;

import org.pjsip.pjsua2.AccountConfig;
import org.pjsip.pjsua2.BuddyConfig;

class MyAccountConfig {
    public MyAccountConfig() {
        accCfg = new AccountConfig();
        buddyCfgs = new ArrayList<BuddyConfig>();
    }

    public AccountConfig accCfg;
    public ArrayList<BuddyConfig> buddyCfgs;
}
