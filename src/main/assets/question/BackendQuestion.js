// Shared by both inquiry pages: shows what the app's bridge object "WebView" reports.
document.getElementById('game').textContent = WebView.GetGameId();
document.getElementById('gamer').textContent = WebView.GetGamerIndate();
