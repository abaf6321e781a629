"""Elasticsearch stand-in (not Elasticsearch) for running this service:
/<index>/_doc/<id> stores, /<index>/_search takes match_all, match, size."""
import json
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

docs = {}


class Handler(BaseHTTPRequestHandler):
    def answer(self, code, body):
        data = json.dumps(body).encode()
        self.send_response(code)
        self.send_header("Content-Type", "application/json")
        self.end_headers()
        self.wfile.write(data)

    def serve(self):
        parts = self.path.split("?")[0].strip("/").split("/")
        body = json.loads(self.rfile.read(int(self.headers.get("Content-Length") or 0)) or "{}")
        if len(parts) == 3 and parts[1] == "_doc" and self.command != "GET":
            docs.setdefault(parts[0], {})[parts[2]] = body
            return self.answer(201, {"_index": parts[0], "_id": parts[2]})
        if parts[1:] != ["_search"] or parts[0] not in docs:
            return self.answer(404, {"error": "not found"})
        query = body.get("query", {"match_all": {}})
        if list(query) == ["match_all"]:
            test = lambda source: True
        elif list(query) == ["match"] and len(query["match"]) == 1:
            (field, text), = query["match"].items()
            test = lambda source: str(text).lower() in str(source.get(field, "")).lower()
        else:
            return self.answer(400, {"error": "unsupported query"})
        hits = [{"_index": parts[0], "_id": k, "_source": v} for k, v in docs[parts[0]].items() if test(v)]
        self.answer(200, {"hits": {"total": {"value": len(hits)}, "hits": hits[:body.get("size", 10)]}})

    do_GET = do_POST = do_PUT = serve


ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1]) if len(sys.argv) > 1 else 9200), Handler).serve_forever()
