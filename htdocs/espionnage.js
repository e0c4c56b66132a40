/*
 * JWTgen recording script, inserted by the proxy into every HTML page in record mode. It reports
 * the page and the user's actions to the proxy as Commande_JWTGen requests; each instruction it
 * sends is JavaScript that redoes the action at replay. While the DOM test view is open (pause
 * mode) a click is not performed but sent as an element to check.
 */
(function () {
	var page = -1;
	var lastSubmitClick = 0;

	/* synchronous, so the answer is known before going on and before the page is left */
	function send(query) {
		var request = new XMLHttpRequest();
		try {
			request.open('GET', '/Commande_JWTGen?' + query, false);
			request.send(null);
			return request.responseText;
		} catch (e) {
			return '';
		}
	}

	function quote(text) {
		return "'" + String(text).replace(/\\/g, '\\\\').replace(/'/g, "\\'")
			.replace(/\r/g, '\\r').replace(/\n/g, '\\n') + "'";
	}

	/* JavaScript that finds the element again: by its id, else by its rank among its tag */
	function path(element) {
		if (element.id)
			return 'document.getElementById(' + quote(element.id) + ')';
		var tag = element.tagName.toLowerCase();
		var all = document.getElementsByTagName(tag);
		for (var i = 0; i < all.length; i++)
			if (all[i] === element)
				return 'document.getElementsByTagName(' + quote(tag) + ')[' + i + ']';
		return 'document.body';
	}

	function record(instruction) {
		send('AddCmdToScenario=' + encodeURIComponent(page + ' ' + instruction));
	}

	function isField(element) {
		return /^(INPUT|TEXTAREA|SELECT)$/.test(element.tagName);
	}

	window.addEventListener('load', function () {
		// urlPage stays raw: the proxy keeps the text after it as the first page
		page = parseInt(send('isNewPage=&urlPage=' + location.href), 10);
	});

	document.addEventListener('click', function (event) {
		var target = event.target;
		if (send('ModePause=') == 'true') {
			event.preventDefault();
			event.stopPropagation();
			var property = isField(target) ? 'value' : 'textContent';
			var check = path(target) + '.' + property + '.trim() == ' + quote(String(target[property]).trim());
			send('addEltForTest=&target=' + encodeURIComponent(target.tagName.toLowerCase() + (target.id ? '#' + target.id : ''))
				+ '&location=' + encodeURIComponent(path(target))
				+ '&DefaultTest=' + encodeURIComponent(page + ' ' + check));
			return;
		}
		var element = target;
		while (element && element.nodeType == 1 && !/^(A|BUTTON|INPUT)$/.test(element.tagName))
			element = element.parentNode;
		if (!element || element.nodeType != 1)
			return;
		var type = (element.type || '').toLowerCase();
		// text fields are recorded when they change
		if (element.tagName == 'INPUT' && !/^(submit|button|image|checkbox|radio|reset)$/.test(type))
			return;
		record(path(element) + '.click()');
		if (type == 'submit' || type == 'image')
			lastSubmitClick = new Date().getTime();
	}, true);

	document.addEventListener('change', function (event) {
		var element = event.target;
		if (isField(element) && !/^(checkbox|radio|submit|button|image|reset|file)$/.test((element.type || '').toLowerCase()))
			record(path(element) + '.value = ' + quote(element.value));
	}, true);

	document.addEventListener('submit', function (event) {
		// a submit that follows a recorded click on a submit button is redone by that click
		if (new Date().getTime() - lastSubmitClick > 1000)
			record(path(event.target) + '.submit()');
	}, true);
})();
