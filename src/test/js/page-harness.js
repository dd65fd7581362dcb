// Loads a start page (index.html and app.js of an apk's www folder) into a vm context with a
// stand-in document and cordova.exec that records what the page sends; used by the page tests.
const fs = require('node:fs');
const vm = require('node:vm');

function load(www) {
	const html = fs.readFileSync(www + 'index.html', 'utf8');
	const els = {}, sent = [];
	const el = id => els[id] || (els[id] = { value: '', textContent: '', hidden: true });
	for (const m of html.matchAll(/id="(\w+)" value="([^"]*)"/g)) el(m[1]).value = m[2];
	const page = vm.createContext({
		document: { getElementById: el, addEventListener: (e, f) => { page.ready = f; } },
		cordova: { exec: (ok, fail, service, action, args) => sent.push({ service, action, args, ok, fail }) },
	});
	page.window = page;
	vm.runInContext(fs.readFileSync(www + 'app.js', 'utf8'), page);
	const buttons = s => Object.fromEntries([...s.matchAll(/onclick="([^"]*)">([^<]*)</g)].map(m => [m[2], m[1]]));
	const last = () => { const s = sent.at(-1); return [s.service, s.action, JSON.parse(JSON.stringify(s.args))]; };
	// clicks the button with this label (in the page or in the given HTML) and returns what it sent
	const click = (label, from) => { vm.runInContext(buttons(from || html)[label], page); return last(); };
	return { html, page, el, sent, click, last, buttons };
}

module.exports = { load };
