// The start page with a stand-in cordova.exec: each control sends the action and the arguments
// its plugin reads, and each window.way.Talkie.command name does what it says.
// Run: node --test src/test/js/
const test = require('node:test');
const assert = require('node:assert');
const { load: loadPage } = require('./page-harness');

const html = require('node:fs').readFileSync(__dirname + '/../../main/assets/www/index.html', 'utf8');
const load = () => loadPage(__dirname + '/../../main/assets/www/');

test('each control sends the action and the arguments its plugin reads', () => {
	const { page, el, sent, click } = load();
	page.ready();
	assert.deepStrictEqual(sent.map(s => s.action), ['init']);
	sent.pop().ok('activity');
	assert.strictEqual(el('mode').textContent, 'activity');

	const me = { username: 'me', password: 'pw', realm: 'example.org', proxy: 'example.org', sip_address: 'sip:me@example.org' };
	for (const k in me) el(k).value = me[k];
	el('target').value = 'sip:bob@example.org';
	el('stun_server').value = 'stun.example.org:3478';
	const to = Object.assign({}, me, { sip_address: 'sip:bob@example.org' });
	el('mode_call').value = '2'; el('mode_conference_client').value = '3'; el('mode_conference_visitor').value = '1';
	el('video_quality').value = '2';
	el('file').value = 'file:///sdcard/a.png';
	el('url').value = 'http://127.0.0.1:8080/x'; el('referer').value = 'http://127.0.0.1:8080/';
	const expected = {
		'Save config': ['Talkie', 'configure', [{ sip_general: { default_realm: 'voip.example', default_proxy: 'voip.example' },
			sip: { sip_udp_port: 5060, sip_tcp_port: 0, sip_tls_port: 0 },
			net: { firewall_policy: 'ice', stun_server: 'stun.example.org:3478' },
			rtp: { audio_rtp_port: 7078, video_rtp_port: 9078 } }]],
		'Register': ['Talkie', 'register', [me]],
		'Unregister': ['Talkie', 'unregister', ['']],
		'Call': ['Talkie', 'startCall', [to]],
		'Join conference': ['Talkie', 'startJoinConference', [to]],
		'Watch conference': ['Talkie', 'startWatchConference', [to]],
		'Refresh call list': ['Talkie', 'getCallList', ['']],
		'Show call panel': ['Talkie', 'show', [true]],
		'Hide call panel': ['Talkie', 'show', [false]],
		'Set call handling': ['Talkie', 'setCallHandleMode', [{ call: 2, conference_client: 3, conference_visitor: 1 }]],
		'Set video quality': ['Talkie', 'videoQuality', [2]],
		'Pick image': ['FilePicker', 'pickImage', []],
		'Pick thumbnail': ['FilePicker', 'pickThumbnail', []],
		'Pick video': ['FilePicker', 'pickVideo', []],
		'Pick audio': ['FilePicker', 'pickAudio', []],
		'Read as data URL': ['FilePicker', 'readAsDataURL', ['file:///sdcard/a.png']],
		'HTTP get': ['FilePicker', 'httpGet', ['http://127.0.0.1:8080/x', 'http://127.0.0.1:8080/']],
		'Temp path': ['FilePicker', 'findPath', ['temp']],
	};
	for (const label in expected) assert.deepStrictEqual(click(label), expected[label], label);

	// the call list's rows resume and terminate their call
	click('Refresh call list');
	const call = { sip_address: 'Bob <sip:bob@example.org>', call_state: 3 };
	sent.pop().ok([call]);
	const rows = el('calls').innerHTML;
	assert.match(rows, /Bob &lt;sip:bob@example.org&gt; \(state 3\)/);
	assert.deepStrictEqual(click('Resume', rows), ['Talkie', 'resumeCall', [call]]);
	assert.deepStrictEqual(click('Terminate', rows), ['Talkie', 'terminateCall', [call]]);
});

test('results and errors are shown; a picked file can be read', () => {
	const { el, sent, click } = load();
	click('Pick image');
	sent.pop().ok([{ name: 'a.png', fullPath: 'file:///sdcard/a.png', type: 'image/png' }]);
	assert.strictEqual(el('file').value, 'file:///sdcard/a.png');
	click('Read as data URL');
	sent.pop().ok('data:image/png;base64,iVBO');
	assert.strictEqual(el('preview').src, 'data:image/png;base64,iVBO');
	click('HTTP get');
	sent.pop().fail('Error');
	assert.match(el('log').textContent, /FilePicker.pickImage -> \[\{"name":"a.png".*\n.*readAsDataURL -> data:image.*\nFilePicker.httpGet failed: Error\n$/);
});

test('window.way.Talkie.command: CallDetail refreshes the calls, Setting shows the settings, Log appends', () => {
	const { page, el, sent, last } = load();
	page.window.way.Talkie.command('CallDetail', []);
	assert.deepStrictEqual(last(), ['Talkie', 'getCallList', ['']]);
	sent.pop().ok([{ sip_address: 'sip:bob@example.org', call_state: 1 }]);
	assert.match(el('calls').innerHTML, /sip:bob@example.org \(state 1\)/);
	page.window.way.Talkie.command('Setting', []);
	assert.strictEqual(el('settings').hidden, false);
	page.window.way.Talkie.command('Log', ['it\'s ringing']);
	assert.match(el('log').textContent, /it's ringing\n$/);
});
