# Stand-in for the Xtream-style IPTV API and the device panel (activation/licence) server,
# used for local runs of the app; not the real server. Python 3 standard library only.
# Start from the project root: python3 stubs/serve.py [--xtream-port 8080] [--panel-port 8090]
import argparse, io, json, math, os, re, struct, sys, threading, time, wave
from datetime import datetime, timezone
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

DATA_PATH = os.path.join(os.path.dirname(os.path.abspath(__file__)), "data.json")
DAY = 86400


def load_data():  # re-read on every request so edits to data.json apply at once
    with open(DATA_PATH, encoding="utf-8") as f:
        return json.load(f)


def days_ago(days):
    return int(time.time() - days * DAY)


def make_wav(seconds=2, rate=8000, freq=440.0):
    frames = b"".join(struct.pack("<h", int(12000 * math.sin(2 * math.pi * freq * i / rate)))
                      for i in range(seconds * rate))
    buf = io.BytesIO()
    with wave.open(buf, "wb") as w:
        w.setnchannels(1); w.setsampwidth(2); w.setframerate(rate); w.writeframes(frames)
    return buf.getvalue()


WAV = make_wav()


class Handler(BaseHTTPRequestHandler):
    server_version = "StandIn/1.0"

    def log_message(self, fmt, *args):
        sys.stderr.write("[%s:%d] %s\n" % (self.server.label, self.server.server_port, fmt % args))

    def send(self, code, body, ctype="application/json; charset=utf-8", headers=None):
        if not isinstance(body, bytes):
            body = (json.dumps(body, ensure_ascii=False) if "json" in ctype else body).encode("utf-8")
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        for k, v in (headers or {}).items():
            self.send_header(k, v)
        self.end_headers()
        self.wfile.write(body)


class PanelHandler(Handler):
    def do_GET(self):
        path = urlsplit(self.path).path
        if path == "/api/app_info":  # always refused, whatever the MAC or anything else
            self.send(403, {"error": "device not activated"})
        elif path == "/api/theme":
            self.send(200, {"theme_id": int(load_data().get("panel", {}).get("theme_id", 1))})
        else:
            self.send(404, {"error": "not found"})


class XtreamHandler(Handler):
    def do_GET(self):
        url = urlsplit(self.path)
        data = load_data()
        if url.path == "/player_api.php":
            q = {k: v[0] for k, v in parse_qs(url.query).items()}
            return self.player_api(data, q)
        m = re.fullmatch(r"/(live|movie|series)/([^/]+)/([^/]+)/(\d+)(?:\.\w+)?", url.path)
        if m:
            return self.stream(data, m.group(1), m.group(2), m.group(3), int(m.group(4)))
        self.send(404, {"error": "not found"})

    # --- accounts ---
    def find_account(self, data, user, pwd):
        for acc in data["accounts"]:
            if acc["username"] == user and acc["password"] == pwd:
                return acc
        return None

    @staticmethod
    def is_active(acc):
        return (acc is not None and acc["status"] == "Active"
                and days_ago(-acc["expires_in_days"]) > time.time())

    def account_answer(self, acc):
        if acc is None:
            return self.send(200, {"user_info": {"auth": 0}})
        if acc["status"] in ("Banned", "Blocked", "Disabled"):
            return self.send(200, "User blocked", "text/plain; charset=utf-8")
        exp = days_ago(-acc["expires_in_days"])
        status = "Active" if acc["status"] == "Active" and exp > time.time() else "Expired"
        self.send(200, {
            "user_info": {"username": acc["username"], "password": acc["password"], "auth": 1,
                          "status": status, "exp_date": str(exp), "is_trial": "0",
                          "active_cons": "0", "max_connections": "1",
                          "created_at": str(days_ago(acc.get("created_days_ago", 0)))},
            "server_info": {"url": "127.0.0.1", "port": str(self.server.server_port),
                            "server_protocol": "http", "timestamp_now": int(time.time())}})

    # --- content ---
    def player_api(self, data, q):
        acc = self.find_account(data, q.get("username"), q.get("password"))
        action = q.get("action")
        if not action or not self.is_active(acc):
            return self.account_answer(acc)
        kinds = {"live": "live_categories", "vod": "vod_categories", "series": "series_categories"}
        if action.startswith("get_") and action.endswith("_categories") and action[4:-11] in kinds:
            return self.send(200, [{"category_id": str(c["category_id"]), "category_name": c["category_name"],
                                    "parent_id": 0} for c in data[kinds[action[4:-11]]]])
        if action == "get_live_streams":
            return self.send(200, [self.live(s, n) for n, s in enumerate(data["live_streams"], 1)])
        if action == "get_vod_streams":
            return self.send(200, [self.vod(s, n) for n, s in enumerate(data["vod_streams"], 1)])
        if action == "get_series":
            return self.send(200, [self.series(s, n) for n, s in enumerate(data["series"], 1)])
        if action == "get_series_info":
            return self.series_info(data, q.get("series_id"))
        if action == "get_vod_info":
            for s in data["vod_streams"]:
                if str(s["stream_id"]) == q.get("vod_id"):
                    return self.send(200, {
                        "info": {"plot": s.get("plot", ""), "genre": s.get("genre", ""), "rating": s["rating"]},
                        "movie_data": {"stream_id": s["stream_id"], "name": s["name"], "container_extension": "mp4"}})
            return self.send(200, {"info": [], "movie_data": []})
        self.send(200, [])

    @staticmethod
    def live(s, n):
        return {"num": n, "name": s["name"], "stream_type": "live", "stream_id": s["stream_id"],
                "stream_icon": s.get("icon", ""), "epg_channel_id": None,
                "added": str(days_ago(s["added_days_ago"])), "category_id": str(s["category_id"]), "tv_archive": 0}

    @staticmethod
    def vod(s, n):
        return {"num": n, "name": s["name"], "stream_type": "movie", "stream_id": s["stream_id"],
                "stream_icon": s.get("icon", ""), "rating": s["rating"],
                "added": str(days_ago(s["added_days_ago"])), "category_id": str(s["category_id"]),
                "container_extension": "mp4"}

    @staticmethod
    def series(s, n):
        released = datetime.fromtimestamp(days_ago(s["released_days_ago"]), timezone.utc)
        return {"num": n, "name": s["name"], "series_id": s["series_id"], "cover": s.get("cover", ""),
                "plot": s["plot"], "cast": s["cast"], "director": s["director"], "genre": s["genre"],
                "releaseDate": released.strftime("%Y-%m-%d"),
                "last_modified": str(days_ago(s["modified_days_ago"])), "rating": s["rating"],
                "category_id": str(s["category_id"])}

    def series_info(self, data, sid):
        for n, s in enumerate(data["series"], 1):
            if str(s["series_id"]) == sid:
                seasons = sorted(s["seasons"], key=int)
                return self.send(200, {
                    "seasons": [{"season_number": int(k), "name": "Temporada %s" % k} for k in seasons],
                    "info": self.series(s, n),
                    "episodes": {k: [{"id": str(e["id"]), "episode_num": i, "title": e["title"],
                                      "container_extension": "mp4", "season": int(k),
                                      "info": {"plot": e.get("plot", ""), "movie_image": "",
                                               "duration_secs": len(WAV) // 16000}}
                                     for i, e in enumerate(s["seasons"][k], 1)] for k in seasons}})
        self.send(200, {"seasons": [], "info": {}, "episodes": {}})

    # --- streams ---
    def stream(self, data, kind, user, pwd, sid):
        if kind == "live":
            ids = [s["stream_id"] for s in data["live_streams"]]
        elif kind == "movie":
            ids = [s["stream_id"] for s in data["vod_streams"]]
        else:
            ids = [int(e["id"]) for s in data["series"] for eps in s["seasons"].values() for e in eps]
        if sid not in ids or not self.is_active(self.find_account(data, user, pwd)):
            return self.send(404, {"error": "not found"})
        total = len(WAV)
        rng = re.fullmatch(r"bytes=(\d+)-(\d*)", self.headers.get("Range", "").strip())
        if not rng:
            return self.send(200, WAV, "audio/wav", {"Accept-Ranges": "bytes"})
        start = int(rng.group(1))
        end = min(int(rng.group(2)) if rng.group(2) else total - 1, total - 1)
        if start > end:
            return self.send(416, b"", "audio/wav", {"Content-Range": "bytes */%d" % total})
        self.send(206, WAV[start:end + 1], "audio/wav",
                  {"Accept-Ranges": "bytes", "Content-Range": "bytes %d-%d/%d" % (start, end, total)})


def main():
    ap = argparse.ArgumentParser(description="Local stand-in servers for the app (not the real servers)")
    ap.add_argument("--xtream-port", type=int, default=8080)
    ap.add_argument("--panel-port", type=int, default=8090)
    args = ap.parse_args()
    servers = []
    for label, port, handler in (("xtream", args.xtream_port, XtreamHandler),
                                 ("panel", args.panel_port, PanelHandler)):
        srv = ThreadingHTTPServer(("127.0.0.1", port), handler)
        srv.label, srv.daemon_threads = label, True
        servers.append(srv)
        threading.Thread(target=srv.serve_forever, daemon=True).start()
        print("%s stand-in listening on http://127.0.0.1:%d" % (label, port), flush=True)
    try:
        threading.Event().wait()
    except KeyboardInterrupt:
        pass
    finally:
        for srv in servers:
            srv.shutdown()


if __name__ == "__main__":
    main()
