// The other version's start page with a stand-in cordova.exec: each control sends the Talkie
// action and the arguments its plugin reads, and each window.way.Talkie.command name does what it says.
// Run: node --test src/test/js/
const test = require('node:test');
const assert = require('node:assert');
const { load: loadPage } = require('./page-harness');

const html = require('node:fs').readFileSync(__dirname + '/../../skin/assets/www/index.html', 'utf8');
const load = () => loadPage(__dirname + '/../../skin/assets/www/');

test('init is sent on deviceready and its answer shown; each control sends its action and arguments', () => {
	const { page, el, sent, click, last, buttons } = load();
	page.ready();
	assert.deepStrictEqual([sent.length, last()], [1, ['Talkie', 'init', ['']]]);
	sent.pop().ok('intent');
	assert.strictEqual(el('mode').textContent, 'intent');

	const me = { username: 'me', password: 'pw', realm: 'example.org', proxy: 'example.org', sip_address: 'sip:me@example.org' };
	for (const k in me) el(k).value = me[k];
	el('target').value = 'sip:bob@example.org'; el('stun_server').value = 'stun.example.org:3478';
	const to = Object.assign({}, me, { sip_address: 'sip:bob@example.org' });
	el('policy_call').value = '2'; el('accept_call').value = ' sip:bob , sip:ann@'; el('reject_call').value = 'sip:spam';
	el('policy_conference_client').value = '3'; el('manual_conference_client').value = 'sip:boss';
	el('policy_conference_visitor').value = '0'; el('video_quality').value = '2'; el('echo').value = 'hello';
	const url = el('media_url').value = 'http://127.0.0.1:8080/a.png';
	el('explore_folder').value = '4'; el('payment_id').value = 'order-7';
	el('speech_text').value = 'hi'; el('speech_format').value = 'mp3'; el('speech_audio').value = 'SUQz';
	const none = { auto_accept_addresses: [], auto_reject_addresses: [], manual_addresses: [] };
	// label: [action, args], all to the service Talkie
	const expected = {
		'Save config': ['configure', [{ sip_general: { default_realm: 'voip.example', default_proxy: 'voip.example' },
			sip: { sip_udp_port: 5060, sip_tcp_port: 0, sip_tls_port: 0 },
			net: { firewall_policy: 'ice', stun_server: 'stun.example.org:3478' },
			rtp: { audio_rtp_port: 7078, video_rtp_port: 9078 } }]],
		'Register': ['proxy_register', [me]], 'Unregister': ['unregister', ['']], 'Registered?': ['hasRegistered', []],
		'Set call handling': ['setCallHandleMode', [{
			call: { current_policy: 2, auto_accept_addresses: ['sip:bob', 'sip:ann@'], auto_reject_addresses: ['sip:spam'], manual_addresses: [] },
			conference_client: Object.assign({ current_policy: 3 }, none, { manual_addresses: ['sip:boss'] }),
			conference_visitor: Object.assign({ current_policy: 0 }, none) }]],
		'Set video quality': ['videoQuality', [2]], 'Echo': ['echo', ['hello']],
		'Call': ['startCall', [to]], 'Join conference': ['startJoinConference', [to]],
		'Watch conference': ['startWatchConference', [to]], 'Transfer': ['transferCall', [to]],
		'Refresh call list': ['getCallList', ['']], 'Enter conference': ['enterConference', []],
		'Leave conference': ['leaveConference', []], 'Terminate conference': ['terminateConference', []],
		'Start broadcast': ['startBroadcast', []], 'Stop broadcast': ['stopBroadcast', []],
		'Running?': ['isRunning', []], 'Get video': ['getVideo', []],
		'Show image': ['showFullscreenImage', [url]], 'Hide image': ['showFullscreenImage', ['']],
		'Show video': ['showFullscreenVideo', [url]], 'Hide video': ['showFullscreenVideo', ['']],
		'Play audio': ['play_audio', [url]], 'Stop audio': ['play_audio', ['']],
		'Show call': ['showCall', [true]], 'Hide call': ['showCall', [false]],
		'Show QR encode': ['showQrEncode', [true]], 'Hide QR encode': ['showQrEncode', [false]],
		'Show QR decode': ['showQrDecode', [true]], 'Hide QR decode': ['showQrDecode', [false]],
		'Show explore': ['showExplore', [true]], 'Hide explore': ['showExplore', [false]],
		'Set explore folder': ['setExploreFolder', [4]], 'Save speech': ['saveSpeech', [['hi', 'mp3', 'SUQz']]],
		'Ali pay': ['startAliPay', [{ payment_id: 'order-7' }]], 'Weixin pay': ['startWeixinPay', [{ payment_id: 'order-7' }]],
	};
	for (const label in expected) assert.deepStrictEqual(click(label), ['Talkie', ...expected[label]], label);
	// every button of the page is in the map
	assert.deepStrictEqual(Object.keys(buttons(html)).filter(l => l !== 'Settings').sort(), Object.keys(expected).sort());

	// the call list's rows send their call, as received, back
	const call = { sip_address: 'Bob <sip:bob@example.org>', call_state: 3 };
	click('Refresh call list'); sent.pop().ok([call]);
	const rows = el('calls').innerHTML;
	assert.match(rows, /Bob &lt;sip:bob@example.org&gt; \(state 3\)/);
	const perCall = { 'Resume': 'resumeCall', 'End': 'terminateCall', 'Add to conference': 'addCallToConference',
		'Remove from conference': 'removeCallFromConference' };
	for (const label in perCall) assert.deepStrictEqual(click(label, rows), ['Talkie', perCall[label], [call]], label);
});

test('results and errors are logged; the broadcast video shows a non-empty answer', () => {
	const { el, sent, click } = load();
	click('Get video'); sent.pop().ok('');
	assert.strictEqual(el('broadcast').src, undefined, 'nothing yet');
	const mp4 = 'AAAAIGZ0eXBpc29t'.repeat(40);
	click('Get video'); sent.pop().ok(mp4);
	assert.strictEqual(el('broadcast').src, 'data:video/mp4;base64,' + mp4);
	click('Registered?'); sent.pop().ok(true);
	click('Call'); sent.pop().fail('no account');
	assert.match(el('log').textContent, /^Talkie.getVideo -> \nTalkie.getVideo -> AAAA.*\.\.\. \(640 characters\)\nTalkie.hasRegistered -> true\nTalkie.startCall failed: no account\n$/);
});

test('window.way.Talkie.command: each name does what it says', () => {
	const { page, el, sent, last } = load();
	const command = page.window.way.Talkie.command;
	command('CallDetail', []);
	assert.deepStrictEqual(last(), ['Talkie', 'getCallList', ['']]);
	sent.pop().ok([{ sip_address: 'sip:bob@example.org', call_state: 1 }]);
	assert.match(el('calls').innerHTML, /sip:bob@example.org \(state 1\)/);
	command('Setting', []);
	assert.strictEqual(el('settings').hidden, false);
	for (const [name, who, id] of [['AliResult', 'Ali', 'order-7'], ['WeixinResult', 'Weixin', 'order-8']]) {
		command(name, [id, '9000']);
		assert.strictEqual(el('pay_result').textContent, who + ' ' + id + ': 9000');
	}
	command('Log', ['it\'s ringing']);
	el('speech_audio').value = 'SUQzBAA=';
	command('RequestSpeech', ['good morning', '/sdcard/speech.mp3']);
	assert.deepStrictEqual(last(), ['Talkie', 'saveSpeech', [['good morning', '/sdcard/speech.mp3', 'SUQzBAA=']]]);
	command('Ring', [1]);
	assert.match(el('log').textContent, /\nAli order-7: 9000\nWeixin order-8: 9000\nit\'s ringing\nUnknown command Ring \[1\]\n$/);
});
