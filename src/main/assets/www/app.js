// The start page's script: each control runs one action of the Talkie or FilePicker plugin
// through cordova.exec and logs what comes back; the program calls window.way.Talkie.command.

function $(id) { return document.getElementById(id); }
function val(id) { return $(id).value; }
function num(id) { return parseInt(val(id), 10); }

function log(line) {
	$('log').textContent += line + '\n';
}

function show(r) {
	var s = typeof r === 'string' ? r : JSON.stringify(r);
	return s.length > 300 ? s.substring(0, 300) + '... (' + s.length + ' characters)' : s;
}

// done, when given, also gets the result
function exec(service, action, args, done) {
	cordova.exec(function (r) {
		log(service + '.' + action + ' -> ' + show(r));
		if (done) done(r);
	}, function (e) {
		log(service + '.' + action + ' failed: ' + show(e));
	}, service, action, args);
}

function talkie(action, args, done) { exec('Talkie', action, args, done); }
function filePicker(action, args) {
	exec('FilePicker', action, args, function (r) {
		if (action === 'readAsDataURL' && r.indexOf('data:image/') === 0) $('preview').src = r;
		// a picked file's path goes to the file field, ready to read
		else if (action.indexOf('pick') === 0 && r.length) $('file').value = r[0].fullPath;
	});
}

function configure() {
	talkie('configure', [{
		sip_general: { default_realm: val('default_realm'), default_proxy: val('default_proxy') },
		sip: { sip_udp_port: num('sip_udp_port'), sip_tcp_port: num('sip_tcp_port'), sip_tls_port: num('sip_tls_port') },
		net: { firewall_policy: val('firewall_policy'), stun_server: val('stun_server') },
		rtp: { audio_rtp_port: num('audio_rtp_port'), video_rtp_port: num('video_rtp_port') }
	}]);
}

// the program reads every key of an account, in this order, and stops at the first one missing
function account(address) {
	return { username: val('username'), password: val('password'), realm: val('realm'),
		proxy: val('proxy'), sip_address: address };
}

function register() { talkie('register', [account(val('sip_address'))]); }
function startCall(action) { talkie(action, [account(val('target'))]); }

function setCallHandleMode() {
	talkie('setCallHandleMode', [{ call: num('mode_call'), conference_client: num('mode_conference_client'),
		conference_visitor: num('mode_conference_visitor') }]);
}

var calls = [];

function esc(s) {
	return String(s).replace(/&/g, '&amp;').replace(/</g, '&lt;').replace(/>/g, '&gt;').replace(/"/g, '&quot;');
}

function getCallList() {
	talkie('getCallList', [''], function (list) {
		calls = list;
		var html = '';
		for (var i = 0; i < list.length; i++) {
			html += '<div>' + esc(list[i].sip_address) + ' (state ' + esc(list[i].call_state) + ')'
				+ ' <button onclick="talkie(\'resumeCall\', [calls[' + i + ']])">Resume</button>'
				+ ' <button onclick="talkie(\'terminateCall\', [calls[' + i + ']])">Terminate</button></div>';
		}
		$('calls').innerHTML = html;
	});
}

function toggleSettings() { $('settings').hidden = !$('settings').hidden; }

window.way = { Talkie: { command: function (name, args) {
	if (name === 'CallDetail') getCallList();
	else if (name === 'Setting') $('settings').hidden = false;
	else if (name === 'Log') log(args[0]);
} } };

// init comes first: the plugin keeps what the other actions need
document.addEventListener('deviceready', function () {
	talkie('init', [''], function (mode) { $('mode').textContent = mode; });
}, false);
