// The other version's start page script: each control runs one action of the Talkie plugin
// through cordova.exec and logs what comes back; the program calls window.way.Talkie.command.

function $(id) { return document.getElementById(id); }
function val(id) { return $(id).value; }
function num(id) { return parseInt(val(id), 10); }
// a comma-separated field as an array of trimmed, non-empty entries
function list(id) { return val(id).split(',').map(function (s) { return s.trim(); }).filter(Boolean); }

function log(line) {
	$('log').textContent += line + '\n';
}

function show(r) {
	var s = typeof r === 'string' ? r : JSON.stringify(r);
	return s.length > 300 ? s.substring(0, 300) + '... (' + s.length + ' characters)' : s;
}

// done, when given, also gets the result; the plugin reads only args[0]
function talkie(action, args, done) {
	cordova.exec(function (r) {
		log('Talkie.' + action + ' -> ' + show(r));
		if (done) done(r);
	}, function (e) {
		log('Talkie.' + action + ' failed: ' + show(e));
	}, 'Talkie', action, args);
}

function configure() {
	talkie('configure', [{
		sip_general: { default_realm: val('default_realm'), default_proxy: val('default_proxy') },
		sip: { sip_udp_port: num('sip_udp_port'), sip_tcp_port: num('sip_tcp_port'), sip_tls_port: num('sip_tls_port') },
		net: { firewall_policy: val('firewall_policy'), stun_server: val('stun_server') },
		rtp: { audio_rtp_port: num('audio_rtp_port'), video_rtp_port: num('video_rtp_port') }
	}]);
}

// the program reads every key of an account, in this order
function account(address) {
	return { username: val('username'), password: val('password'), realm: val('realm'),
		proxy: val('proxy'), sip_address: address };
}

function register() { talkie('proxy_register', [account(val('sip_address'))]); }
function startCall(action) { talkie(action, [account(val('target'))]); }

// current_policy: 1 manual, 2 auto accept, 3 auto reject, 0 other
function policy(who) {
	return { current_policy: num('policy_' + who), auto_accept_addresses: list('accept_' + who),
		auto_reject_addresses: list('reject_' + who), manual_addresses: list('manual_' + who) };
}

function setCallHandleMode() {
	talkie('setCallHandleMode', [{ call: policy('call'), conference_client: policy('conference_client'),
		conference_visitor: policy('conference_visitor') }]);
}

var calls = [];

function esc(s) {
	return String(s).replace(/&/g, '&amp;').replace(/</g, '&lt;').replace(/>/g, '&gt;').replace(/"/g, '&quot;');
}

function callButton(action, i, label) {
	return ' <button onclick="talkie(\'' + action + '\', [calls[' + i + ']])">' + label + '</button>';
}

function getCallList() {
	talkie('getCallList', [''], function (got) {
		calls = got;
		var html = '';
		for (var i = 0; i < got.length; i++) {
			html += '<div>' + esc(got[i].sip_address) + ' (state ' + esc(got[i].call_state) + ')'
				+ callButton('resumeCall', i, 'Resume') + callButton('terminateCall', i, 'End')
				+ callButton('addCallToConference', i, 'Add to conference')
				+ callButton('removeCallFromConference', i, 'Remove from conference') + '</div>';
		}
		$('calls').innerHTML = html;
	});
}

// the answer is Base64 MP4, "" while there is nothing yet
function getVideo() {
	talkie('getVideo', [], function (r) {
		if (r) $('broadcast').src = 'data:video/mp4;base64,' + r;
	});
}

function saveSpeech() { talkie('saveSpeech', [[val('speech_text'), val('speech_format'), val('speech_audio')]]); }

function toggleSettings() { $('settings').hidden = !$('settings').hidden; }

function payResult(who, args) {
	var s = who + ' ' + args[0] + ': ' + args[1];
	$('pay_result').textContent = s;
	log(s);
}

window.way = { Talkie: { command: function (name, args) {
	if (name === 'CallDetail') getCallList();
	else if (name === 'Setting') $('settings').hidden = false;
	else if (name === 'AliResult') payResult('Ali', args);
	else if (name === 'WeixinResult') payResult('Weixin', args);
	else if (name === 'Log') log(args[0]);
	// the program asks for the speech of txt in format; the answer is the audio field's Base64
	else if (name === 'RequestSpeech') talkie('saveSpeech', [[args[0], args[1], val('speech_audio')]]);
	else log('Unknown command ' + name + ' ' + show(args));
} } };

// init comes first: the plugin keeps what the other actions need
document.addEventListener('deviceready', function () {
	talkie('init', [''], function (mode) { $('mode').textContent = mode; });
}, false);
