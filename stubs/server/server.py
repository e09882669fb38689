#!/usr/bin/env python3
"""Stand-in for the app's content server (clientapi.example, clientapi.vendor.example,
clientapi.vodapp.example under /Phone/...), so the project's code runs against it.

A small working replacement: every answer is computed from catalogue.json (home columns,
paged category lists, filters, details, related lists, start-up checks). It is reached as an
HTTP proxy (the app sets http.proxyHost/http.proxyPort), so requests carry absolute URIs;
plain paths are taken with the Host header. Unknown hosts or paths answer 404.

    python3 stubs/server/server.py [--port 8099] [--catalogue FILE]
"""
import argparse
import io
import json
import os
import signal
import sys
import threading
import zipfile
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlsplit

API = "http://clientapi.example/Phone"
VODAPP = "http://clientapi.vodapp.example/Phone"


class Catalogue:
    def __init__(self, path):
        with open(path, encoding="utf-8") as f:
            data = json.load(f)
        self.categories = {c["cid"]: c for c in data["categories"]}
        self.classes = data["classes"]
        self.class_ids = {str(c["id"]): c["name"] for c in self.classes}
        self.home = data["home"]
        self.version = data["version"]
        self.recommend = data["recommend"]
        self.items = data["items"]
        self.by_id = {i["id"]: i for i in self.items}
        self.count = 0
        self.lock = threading.Lock()

    def by_hot(self, items):
        return sorted(items, key=lambda i: -i["hot"])

    def select(self, cid=None, cls=None):
        return [i for i in self.items
                if (cid is None or cid in i["cids"]) and (cls is None or cls in i["classes"])]

    @staticmethod
    def episodes(item):
        return [{"episodeid": "%s_%d" % (item["id"], n), "episode_no": str(n),
                 "url": "%s/media/%s_%d.mp4" % (API, item["id"], n)}
                for n in range(1, item.get("episodes", 0) + 1)]

    def asset(self, item):
        a = {"id": item["id"], "title": item["title"], "type": item["type"],
             "pic": "%s/pic/%s.png" % (API, item["id"]),
             "intropic": "%s/pic/%s_v.png" % (API, item["id"]),
             "fee": item["fee"], "length": item["length"], "series": "", "total_count": 0}
        if item["type"] == "tv":
            eps = item.get("episodes", 0)
            total = item.get("total", eps)
            a["total_count"] = total
            if eps < total:
                a["series"] = "更新至%d集" % eps
            a["dramadata"] = self.episodes(item)
        return a

    # --- endpoints -------------------------------------------------------
    def vrhome(self, args, query):
        columns = []
        for spec in self.home:
            src = self.by_hot(self.select(spec.get("cid"), spec.get("class")))
            if not spec.get("cid") and not spec.get("class"):
                src = []
            src = src[spec.get("offset", 0):]
            nb = spec.get("banners", 0)
            columns.append({"column_type": spec["column_type"], "column_name": spec["column_name"],
                            "banners": [self.asset(i) for i in src[:nb]],
                            "datas": [self.asset(i) for i in src[nb:nb + spec["count"]]]})
        return columns

    def vrlist(self, args, query):
        if len(args) % 2:
            return None
        params = dict(zip(args[0::2], args[1::2]))
        if set(params) - {"cid", "tid", "sort", "p", "limit"}:
            return None
        try:
            page = int(params.get("p", "1"))
            limit = int(params.get("limit", "18"))
        except ValueError:
            return None
        if page < 1 or limit < 1:
            return None
        cls = None
        if "tid" in params:
            cls = self.class_ids.get(params["tid"], "")
        items = self.select(params.get("cid"), cls)
        if params.get("sort") == "hot":
            items = self.by_hot(items)
        total = len(items)
        return {"cid": params.get("cid", ""), "page": page, "limit": limit, "total": total,
                "pages": (total + limit - 1) // limit,
                "datas": [self.asset(i) for i in items[(page - 1) * limit:page * limit]]}

    def vrcheckindex(self, args, query):
        if len(args) != 2 or args[0] != "cid" or args[1] not in self.categories:
            return None
        present = {c for i in self.select(args[1]) for c in i["classes"]}
        return {"cid": args[1], "classes": [{"key": c["name"], "url": "/tid/%d" % c["id"]}
                                            for c in self.classes if c["name"] in present]}

    def item_arg(self, args):
        if len(args) == 2 and args[0] == "id":
            return self.by_id.get(args[1])
        return None

    def vrdetail(self, args, query):
        item = self.item_arg(args)
        if item is None:
            return None
        d = {"id": item["id"], "title": item["title"], "type": item["type"],
             "pic": "%s/pic/%s.png" % (API, item["id"]), "description": item["description"],
             "url": "%s/media/%s.mp4" % (API, item["id"]),
             "related": "%s/vrrelated/id/%s" % (API, item["id"])}
        if item["type"] == "tv":
            d["dramadatas"] = self.episodes(item)
            d["url"] = d["dramadatas"][0]["url"] if d["dramadatas"] else ""
        return d

    def vrrelated(self, args, query):
        item = self.item_arg(args)
        if item is None:
            return None
        def shared(o):
            return len(set(o["classes"]) & set(item["classes"]))
        others = [o for o in self.items if o is not item
                  and (shared(o) or set(o["cids"]) & set(item["cids"]))]
        others.sort(key=lambda o: (-shared(o), -o["hot"]))
        return [self.asset(o) for o in others[:6]]

    def media(self, args, query):
        if len(args) != 1 or not args[0].endswith(".mp4"):
            return None
        name = args[0][:-4]
        iid, _, ep = name.partition("_")
        item = self.by_id.get(iid)
        if item is None:
            return None
        if ep:
            if item["type"] != "tv" or not ep.isdigit() or not 1 <= int(ep) <= item.get("episodes", 0):
                return None
        elif item["type"] == "tv":
            return None
        return ("video/mp4", b"\x00\x00\x00\x18ftypmp42" + name.encode() + b"\x00" * 8)

    def count_(self, args, query):
        if args:
            return None
        with self.lock:
            self.count += 1
            return {"status": "ok", "count": self.count}

    def version_(self, args, query):
        if args:
            return None
        v = self.version
        return {"version_code": v["version_code"], "version_name": v["version_name"],
                "url": "%s/apk/%s" % (VODAPP, v["file"]), "desc": v["desc"]}

    def recommend_(self, args, query):
        if args:
            return None
        r = self.recommend
        return {"package": r["package"], "name": r["name"], "url": "%s/apk/%s" % (VODAPP, r["file"])}

    def apk(self, args, query):
        if len(args) != 1 or args[0] not in (self.version["file"], self.recommend["file"]):
            return None
        pkg = self.recommend["package"] if args[0] == self.recommend["file"] else "com.nornezo.vodvr"
        buf = io.BytesIO()
        with zipfile.ZipFile(buf, "w", zipfile.ZIP_DEFLATED) as z:
            z.writestr("AndroidManifest.xml", '<manifest package="%s"/>\n' % pkg)
            z.writestr("classes.dex", "dex\n035\0" + args[0])
        return ("application/vnd.android.package-archive", buf.getvalue())


ROUTES = {
    ("clientapi.vodapp.example", "vrhome"): Catalogue.vrhome,
    ("clientapi.vodapp.example", "count"): Catalogue.count_,
    ("clientapi.vodapp.example", "version"): Catalogue.version_,
    ("clientapi.vodapp.example", "recommend"): Catalogue.recommend_,
    ("clientapi.vodapp.example", "apk"): Catalogue.apk,
    ("clientapi.example", "vrlist"): Catalogue.vrlist,
    ("clientapi.example", "vrdetail"): Catalogue.vrdetail,
    ("clientapi.example", "vrrelated"): Catalogue.vrrelated,
    ("clientapi.example", "media"): Catalogue.media,
    ("clientapi.vendor.example", "vrcheckIndex"): Catalogue.vrcheckindex,
}


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"
    catalogue = None

    def do_GET(self):
        url = urlsplit(self.path)
        host = (url.hostname or self.headers.get("Host", "")).split(":")[0].lower()
        parts = [p for p in url.path.split("/") if p]
        result = None
        if len(parts) >= 2 and parts[0] == "Phone":
            fn = ROUTES.get((host, parts[1]))
            if fn is not None:
                result = fn(self.catalogue, parts[2:], url.query)
        if result is None:
            self.send(404, "text/plain; charset=utf-8", b"not found\n")
        elif isinstance(result, tuple):
            self.send(200, *result)
        else:
            body = json.dumps(result, ensure_ascii=False).encode("utf-8")
            self.send(200, "application/json; charset=utf-8", body)

    def send(self, code, ctype, body):
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


def main():
    ap = argparse.ArgumentParser(description="content server stand-in")
    ap.add_argument("--port", type=int, default=8099)
    ap.add_argument("--catalogue", default=os.path.join(os.path.dirname(os.path.abspath(__file__)),
                                                        "catalogue.json"))
    opts = ap.parse_args()
    Handler.catalogue = Catalogue(opts.catalogue)
    httpd = ThreadingHTTPServer(("localhost", opts.port), Handler)
    httpd.daemon_threads = True
    httpd.block_on_close = False  # do not wait for idle keep-alive connections on exit
    signal.signal(signal.SIGTERM, lambda *a: threading.Thread(target=httpd.shutdown).start())
    sys.stderr.write("content server stand-in on port %d\n" % opts.port)
    sys.stderr.flush()
    try:
        httpd.serve_forever()
    except KeyboardInterrupt:
        pass
    httpd.server_close()


if __name__ == "__main__":
    main()
