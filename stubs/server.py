#!/usr/bin/env python3
# Stand-in for the servers the DravoLio app calls, none of which can be reached here:
#   api.dravolio.com         the app's API server (login, user, projects, issues, timeseries,
#                            versions, issue detail and state changes)
#   api.service.example      its user service (/user) and the avatar images
#   api.crashreport.example  its crash-detail host (/issues/{id})
#   feedback.example         the feedback host
#   fir.im                   the crash/update SDK's server (version check, store, crash uploads)
#   www.service.example      the About/FAQ pages
# State is kept in memory, seeded from seed.json at start; every answer is computed from it.
# Usage: server.py CERT KEY SEED   (listens on 127.0.0.1:443 with TLS and 127.0.0.1:80)
import hashlib
import json
import math
import re
import secrets
import ssl
import struct
import sys
import threading
import time
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

API, USERS, CRASH, FEEDBACK, FIR, WWW = ("api.dravolio.com", "api.service.example",
                                         "api.crashreport.example", "feedback.example",
                                         "fir.im", "www.service.example")
ISSUE_KEYS = ("id", "title", "desc", "number", "stack", "converted_stack", "is_converted",
              "is_closed", "sdk_version", "app_name", "exe_name", "full_version", "build_uuid", "arch")
BUCKETS = {"m": 60, "h": 3600, "d": 86400}

lock = threading.Lock()
state = {}


def reset():
    """Loads the seed; crash times become the current time minus each record's "ago"."""
    with open(sys.argv[3], encoding="utf-8") as f:
        seed = json.load(f)
    now = int(time.time())
    for listed in seed["issues"].values():
        for issue in listed:
            for c in issue["crashes"]:
                c["time"] = now - c["ago"]
    state.clear()
    state.update(seed, started=now, tokens={}, feedbacks=[], uploads={}, requests=[])


class Reply(Exception):
    def __init__(self, code, body):
        super().__init__(code)
        self.code, self.body = code, body


def png(rgb, size=32):
    """A solid square PNG in the given colour."""
    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    rows = (b"\0" + bytes(rgb) * size) * size
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", size, size, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(rows)) + chunk(b"IEND", b""))


# ---- lookups and computed views ----

def user_of(req):
    uid = state["tokens"].get(req.param("access_token"))
    if uid is None:
        raise Reply(401, {"message": "invalid or missing access_token", "code": 1002})
    return next(u for u in state["users"] if u["id"] == uid)


def project(pid):
    if not any(p["id"] == pid for p in state["projects"]):
        raise Reply(404, {"message": "project not found"})
    return pid


def find_issue(iid, pid=None):
    for p, issues in state["issues"].items():
        for issue in issues:
            if issue["id"] == iid and (not pid or p == pid):
                return issue
    raise Reply(404, {"message": "issue not found"})


def issue_json(issue):
    out = {k: issue[k] for k in ISSUE_KEYS}
    crashes = issue["crashes"]
    latest = max((c["time"] for c in crashes), default=state["started"])
    out["created_at"] = time.strftime("%Y-%m-%d %H:%M:%S", time.gmtime(latest))
    out["crashes_count"] = len(crashes)
    out["devices_count"] = len({c["device"] for c in crashes})
    out["os_info"], out["device_info"] = {}, {}
    for c in crashes:
        out["os_info"][c["os"]] = out["os_info"].get(c["os"], 0) + 1
        models = out["device_info"].setdefault(c["brand"], {})
        models[c["model"]] = models.get(c["model"], 0) + 1
    return out


def matching(req, pid):
    """(issue, matching crash records) for each issue passing the filters, by number."""
    closed = {"0": False, "1": True}.get(req.param("is_closed"))
    version = req.param("full_version_id")
    start, end = -math.inf, math.inf
    span = req.param("timestamps").split(",")
    if len(span) == 2 and all(s.strip().lstrip("-").isdigit() for s in span):
        start, end = int(span[0]), int(span[1])
    found = []
    for issue in sorted(state["issues"].get(pid, []), key=lambda i: i["number"]):
        if closed is not None and issue["is_closed"] != closed:
            continue
        records = [c for c in issue["crashes"]
                   if (not version or c["version"] == version) and start <= c["time"] <= end]
        if records:
            found.append((issue, records))
    return found


def number(req, name, default):
    value = req.param(name)
    return int(value) if value.isdigit() and int(value) > 0 else default


# ---- endpoints ----

def login(req, m):
    email, password = req.param("email"), req.param("password")
    for u in state["users"]:
        if u["email"] == email and u["password"] == password:
            token = secrets.token_hex(16)
            state["tokens"][token] = u["id"]
            return 200, {"access_token": token}
    raise Reply(401, {"message": "wrong e-mail or password", "code": 1001})


def user(req, m):
    u = user_of(req)
    return 200, {k: u[k] for k in ("id", "email", "name", "avatar")}


def avatar(req, m):
    for u in state["users"]:
        if urlsplit(u["avatar"]).path == req.path:
            return 200, png(u["avatar_rgb"])
    raise Reply(404, {"message": "no such avatar"})


def projects(req, m):
    uid = user_of(req)["id"]
    return 200, [{k: p[k] for k in ("id", "name", "is_actived")}
                 for p in state["projects"] if uid in p["users"]]


def issues(req, m):
    user_of(req)
    found = matching(req, project(m[1]))
    per_page, page = number(req, "per_page", 15), number(req, "page", 1)
    chunk = found[(page - 1) * per_page:page * per_page]
    return 200, {"current_page": page, "total_pages": math.ceil(len(found) / per_page),
                 "total_count": len(found),
                 "devices_total_count": len({c["device"] for _, cs in found for c in cs}),
                 "issues": [issue_json(i) for i, _ in chunk]}


def timeseries(req, m):
    user_of(req)
    records = [c for _, cs in matching(req, project(m[1])) for c in cs]
    size = BUCKETS.get(req.param("grained"), BUCKETS["d"])
    buckets, cities = {}, {}
    for c in records:
        start = c["time"] - c["time"] % size
        buckets[start] = buckets.get(start, 0) + 1
        cities[c["city"]] = cities.get(c["city"], 0) + 1
    return 200, {"crashes_total_count": len(records),
                 "total_devices_count": len({c["device"] for c in records}),
                 "datas": [{"timestamp": t, "count": n} for t, n in sorted(buckets.items())],
                 "city_count_list": [{"name": k, "count": n}
                                     for k, n in sorted(cities.items(), key=lambda x: -x[1])]}


def versions(req, m):
    user_of(req)
    return 200, state["versions"].get(project(m[1]), [])


def issue_detail(req, m):
    user_of(req)
    issue = find_issue(m[1], req.param("project_id"))
    if req.method == "PUT":
        flag = req.param("is_closed").lower()
        if flag not in ("0", "1", "true", "false"):
            raise Reply(400, {"message": "is_closed must be 0 or 1"})
        issue["is_closed"] = flag in ("1", "true")
    return 200, issue_json(issue)


def feedback(req, m):
    email, content = req.param("email"), req.param("content")
    if not email or not content:
        raise Reply(400, {"message": "email and content are required"})
    entry = {"id": len(state["feedbacks"]) + 1, "email": email, "content": content,
             "src": req.param("src"), "userAgent": req.param("userAgent")}
    state["feedbacks"].append(entry)
    return 200, {"id": entry["id"], "email": email}


def app_version(req, m):
    app = state["sdk"]["apps"].get(m[1])
    if app is None:
        raise Reply(404, {"errors": "app not found"})
    if req.param("token") != app["token"]:
        raise Reply(401, {"errors": "invalid token"})
    return 200, {k: app[k] for k in ("version", "versionShort", "changelog", "installUrl")}


def store(req, m):
    entry = state["sdk"]["store"].get(req.param("bundle_id"))
    if entry is None:
        raise Reply(404, {"errors": "app not found"})
    return 200, entry


def crash_upload(req, m):
    body, key = req.json, state["sdk"]["key"]
    ts = body.get("ts")
    sign = hashlib.md5((str(ts) + key).encode()).hexdigest()
    if ts is None or body.get("key") != key or body.get("sign") != sign:
        raise Reply(400, {"errors": "sign error"})
    if body.get("request_id") in state["uploads"]:
        return 200, {"errors": "request_id repeated"}
    state["uploads"][body.get("request_id")] = body
    return 200, {"status": "ok"}


def dump_state(req, m):
    return 200, {"started": state["started"],
                 "issues": {p: {i["id"]: {"is_closed": i["is_closed"]} for i in listed}
                            for p, listed in state["issues"].items()},
                 "feedbacks": state["feedbacks"],
                 "uploads": [{"request_id": r, "body": b} for r, b in state["uploads"].items()],
                 "requests": state["requests"]}


def do_reset(req, m):
    reset()
    return 200, {"status": "ok", "started": state["started"]}


def page(req, m):
    return 200, "<html><body><h1>%s</h1><p>%s</p></body></html>" % (req.host, req.path)


# (method, hosts, path pattern, handler)
ROUTES = [
    ("POST", {API}, r"/login", login),
    ("GET", {API, USERS}, r"/user", user),
    ("GET", {USERS}, r"/avatar/[^/]+\.png", avatar),
    ("GET", {API}, r"/projects", projects),
    ("GET", {API}, r"/projects/([^/]+)/issues", issues),
    ("GET", {API}, r"/projects/([^/]+)/timeseries", timeseries),
    ("GET", {API}, r"/projects/([^/]+)/full_versions", versions),
    ("GET", {API, CRASH}, r"/issues/([^/]+)", issue_detail),
    ("PUT", {API}, r"/issues/([^/]+)", issue_detail),
    ("POST", {FEEDBACK}, r"/api/v2/feedbacks", feedback),
    ("GET", {FIR}, r"/api/v2/app/version/([^/]+)", app_version),
    ("GET", {FIR}, r"/api/v2/app/store", store),
    ("POST", {FIR}, r"/api/v2/crashes", crash_upload),
    ("GET", {API}, r"/__state", dump_state),
    ("POST", {API}, r"/__reset", do_reset),
    ("GET", {WWW}, r"/.*", page),
]


class Handler(BaseHTTPRequestHandler):
    def param(self, name):
        """A query parameter, else a form field, else a header of the same name; "" if none."""
        for source in (self.query, self.form):
            if source.get(name):
                return source[name][-1]
        return self.headers.get(name, "")

    def serve(self):
        url = urlsplit(self.path)
        self.method, self.path = self.command, url.path
        self.host = self.headers.get("Host", "").split(":")[0].lower()
        self.query = parse_qs(url.query, keep_blank_values=True)
        raw = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        text = raw.decode("utf-8", "replace")
        self.form = {} if text.lstrip().startswith("{") else parse_qs(text, keep_blank_values=True)
        try:
            self.json = json.loads(text) if text.strip() else {}
        except ValueError:
            self.json = {}
        if not isinstance(self.json, dict):
            self.json = {}
        with lock:
            state["requests"].append({"method": self.method, "host": self.host, "path": self.path,
                                      "query": {k: v[-1] for k, v in self.query.items()}})
            try:
                code, body = self.route()
            except Reply as r:
                code, body = r.code, r.body
            except Exception as e:  # a bug in the stand-in: say so instead of dropping the line
                code, body = 500, {"message": repr(e)}
        self.reply(code, body)

    def route(self):
        for method, hosts, pattern, handler in ROUTES:
            m = re.fullmatch(pattern, self.path)
            if m and method == self.method and self.host in hosts:
                return handler(self, m)
        raise Reply(404, {"message": "no route for %s %s%s" % (self.method, self.host, self.path)})

    do_GET = do_POST = do_PUT = serve

    def reply(self, code, body):
        if isinstance(body, bytes):
            kind, data = "image/png", body
        elif isinstance(body, str):
            kind, data = "text/html; charset=utf-8", body.encode()
        else:
            kind, data = "application/json; charset=utf-8", json.dumps(body, ensure_ascii=False).encode()
        self.send_response(code)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)


def main():
    reset()
    plain = ThreadingHTTPServer(("127.0.0.1", 80), Handler)
    secure = ThreadingHTTPServer(("127.0.0.1", 443), Handler)
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(sys.argv[1], sys.argv[2])
    # The handshake then runs on first read, in the request's own thread.
    secure.socket = context.wrap_socket(secure.socket, server_side=True, do_handshake_on_connect=False)
    threading.Thread(target=plain.serve_forever, daemon=True).start()
    print("stand-in ready on 127.0.0.1:80 and :443", flush=True)
    secure.serve_forever()


if __name__ == "__main__":
    main()
