/*
 * JWTgen replay script, inserted by the proxy into every HTML page in replay mode. For each page it
 * asks the proxy how many instructions the page has, then asks for them one by one, runs them and
 * reports whether each returned true.
 */
(function () {
	/* synchronous: the proxy answers once the replay has handed out the next instruction */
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

	window.addEventListener('load', function () {
		var answer = send('isNewPageForReplay=');
		if (answer == 'STOP' || answer.indexOf(' ') == -1)
			return;
		var parts = answer.split(' ');
		var count = parseInt(parts[1], 10);
		for (var i = 0; i < count; i++) {
			var instruction = send('RequestNextCmd=' + encodeURIComponent(parts[0]));
			if (instruction == '_jwtgen_FIN')
				return;
			// the proxy has already checked it
			if (instruction == 'Test')
				continue;
			var result;
			try {
				result = (0, eval)(instruction) !== false;
			} catch (e) {
				result = false;
			}
			send('ReturnedValue=' + result);
		}
	});
})();
