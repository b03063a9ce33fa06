#!/usr/bin/env python3
"""Stand-in for the dictionary site (dict-files.example) that the app downloads its dictionaries from.

GET /projects/HedgeDict/<NAME>.db, for the ten dictionaries the app asks for, answers a real SQLite
dictionary built from the word list stubs/words/<NAME>.txt in the format the app's Query reads:
tables tbl<code of the 1st letter>x<code of the 2nd letter, or 0> with columns word, short and full.
A filler table pads each file to the size that ExternalStorageReadOnlyOpenHelper.open() requires of
that name, as the real files are. Any other path answers 404. Requests are served concurrently.

The app reaches it as an HTTP proxy: start the JVM with -Dhttp.proxyHost=127.0.0.1
-Dhttp.proxyPort=<port>. Usage: python3 stubs/dict_site.py [port]; port 0, the default, takes a free
one. The first line printed is the port.
"""
import os
import re
import shutil
import signal
import sqlite3
import sys
import tempfile
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlsplit

WORDS = os.path.join(os.path.dirname(os.path.abspath(__file__)), "words")
MIN_SIZE = {"EN-RU": 57809920, "RU-EN": 16947200, "DE-RU": 25495552, "RU-DE": 9154560,
            "EN-FR": 18080768, "FR-EN": 25906176, "UK-RU": 24433664, "RU-UK": 35691520,
            "EN-UK": 17829888, "UK-EN": 17099776}
CACHE = tempfile.mkdtemp(prefix="dict-site-")
BUILD_LOCK = threading.Lock()


def table(prefix):
    return "tbl%dx%d" % (ord(prefix[0]), ord(prefix[1]) if len(prefix) > 1 else 0)


def build(name):
    """Builds the dictionary file once; a word goes to the table of its first letter and of its first two."""
    path = os.path.join(CACHE, name + ".db")
    with BUILD_LOCK:
        if not os.path.exists(path):
            db = sqlite3.connect(path + ".tmp")
            with open(os.path.join(WORDS, name + ".txt"), encoding="utf-8") as words:
                for line in words:
                    if line.strip() and not line.startswith("#"):
                        word, short, full = line.rstrip("\n").split("\t")
                        for tbl in dict.fromkeys([table(word[:1]), table(word[:2])]):
                            db.execute("CREATE TABLE IF NOT EXISTS %s (word TEXT, short TEXT, full TEXT)" % tbl)
                            db.execute("INSERT INTO %s VALUES (?, ?, ?)" % tbl, (word, short, full))
            db.execute("CREATE TABLE filler (pad BLOB)")
            db.execute("INSERT INTO filler VALUES (zeroblob(?))", (MIN_SIZE[name],))
            db.commit()
            db.close()
            os.replace(path + ".tmp", path)
    return path


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        match = re.fullmatch(r"/projects/HedgeDict/([A-Z]{2}-[A-Z]{2})\.db", urlsplit(self.path).path)
        if not match or match.group(1) not in MIN_SIZE:
            self.send_error(404)
            return
        path = build(match.group(1))
        self.send_response(200)
        self.send_header("Content-Type", "application/octet-stream")
        self.send_header("Content-Length", str(os.path.getsize(path)))
        self.end_headers()
        try:
            with open(path, "rb") as data:
                shutil.copyfileobj(data, self.wfile, 1 << 16)
        except (BrokenPipeError, ConnectionResetError):
            pass  # the app reads only the second of its two requests

    def log_message(self, *args):
        pass


if __name__ == "__main__":
    signal.signal(signal.SIGTERM, lambda *args: sys.exit(0))
    server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1]) if len(sys.argv) > 1 else 0), Handler)
    server.daemon_threads = True
    print(server.server_address[1], flush=True)
    try:
        server.serve_forever()
    finally:
        shutil.rmtree(CACHE, ignore_errors=True)
