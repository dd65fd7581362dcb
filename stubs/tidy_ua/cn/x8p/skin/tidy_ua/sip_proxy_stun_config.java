/*
 * Stand-in for the maker's SWIG wrapper cn.x8p.skin.tidy_ua (README, "Stand-ins"): the proxy, the
 * STUN server and the folder broadcasts are recorded in.
 */
package cn.x8p.skin.tidy_ua;

public class sip_proxy_stun_config {
	String sip_proxy_ip;
	int sip_proxy_port;
	String stun_server_ip;
	int stun_server_port;
	String broadcast_directory;

	public sip_proxy_stun_config() {
	}

	public void setSip_proxy_ip(String sip_proxy_ip) {
		this.sip_proxy_ip = sip_proxy_ip;
	}

	public void setSip_proxy_port(int sip_proxy_port) {
		this.sip_proxy_port = sip_proxy_port;
	}

	public void setStun_server_ip(String stun_server_ip) {
		this.stun_server_ip = stun_server_ip;
	}

	public void setStun_server_port(int stun_server_port) {
		this.stun_server_port = stun_server_port;
	}

	public void setBroadcast_directory(String broadcast_directory) {
		this.broadcast_directory = broadcast_directory;
	}
}
