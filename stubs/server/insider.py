"""Insider marketing service stand-in: answers the SDK from insider.json and keeps what is posted.

Mount: server.py calls handle(method, path, params, body) for paths under /insider/ on an HTTPS
listener (the SDK posts over HTTPS only); serve_https(port, cert_dir) runs one. Alone:
python3 stubs/server/insider.py --port 18443 --cert-dir /tmp/irr-insider-tls
GET /insider/posted[?path=/insider/session] shows what was posted.
"""
import argparse, json, os, ssl, subprocess, tempfile, threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlsplit, parse_qs

DATA = json.load(open(os.path.join(os.path.dirname(os.path.abspath(__file__)), 'insider.json')))
POSTED = {}
LOCK = threading.Lock()
ANSWERS = {
    '/insider/inapps': lambda: DATA['inapps'],
    '/insider/experiments': lambda: {'experiments': DATA['experiments']},
    '/insider/geofences': lambda: {'geofences': DATA['geofences']},
}
STORED = ('/insider/session', '/insider/geofences/notify', '/insider/error', '/insider/analytics')


def _json(obj, status=200):
    return status, 'application/json; charset=utf-8', json.dumps(obj).encode()


def handle(method, path, params, body):
    if not path.startswith('/insider/'):
        return None
    if method == 'GET' and path == '/insider/posted':
        with LOCK:
            want = params.get('path')
            return _json(POSTED.get(want[0] if isinstance(want, list) else want, []) if want else POSTED)
    if method != 'POST' or (path not in ANSWERS and path not in STORED):
        return _json({'error': 'not found'}, 404)
    try:
        posted = json.loads(body or b'{}')
    except ValueError:
        return _json({'error': 'bad json'}, 400)
    with LOCK:
        POSTED.setdefault(path, []).append(posted)
    return _json(ANSWERS[path]() if path in ANSWERS else {'status': 'ok'})


def tls_context(cert_dir):
    """A certificate for 127.0.0.1 made here with openssl on first use; clients trust cert.pem."""
    cert, key = os.path.join(cert_dir, 'cert.pem'), os.path.join(cert_dir, 'key.pem')
    if not os.path.exists(cert):
        os.makedirs(cert_dir, exist_ok=True)
        subprocess.run(['openssl', 'req', '-x509', '-newkey', 'rsa:2048', '-nodes', '-days', '365', '-keyout', key,
                        '-out', cert + '.tmp', '-subj', '/CN=127.0.0.1', '-addext', 'subjectAltName=IP:127.0.0.1'],
                       check=True, capture_output=True)
        os.replace(cert + '.tmp', cert)
    ctx = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    ctx.load_cert_chain(cert, key)
    return ctx


class Handler(BaseHTTPRequestHandler):
    def _serve(self):
        url = urlsplit(self.path)
        body = self.rfile.read(int(self.headers.get('Content-Length') or 0))
        status, ctype, data = handle(self.command, url.path, parse_qs(url.query), body) or _json({'error': 'not found'}, 404)
        self.send_response(status)
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    do_GET = do_POST = _serve

    def log_message(self, *args):
        pass


def serve_https(port, cert_dir):
    tls = tls_context(cert_dir)
    httpd = ThreadingHTTPServer(('127.0.0.1', port), Handler)
    httpd.socket = tls.wrap_socket(httpd.socket, server_side=True)
    httpd.serve_forever()


if __name__ == '__main__':
    ap = argparse.ArgumentParser()
    ap.add_argument('--port', type=int, default=18443)
    ap.add_argument('--cert-dir', default=os.path.join(tempfile.gettempdir(), 'irr-insider-tls'))
    a = ap.parse_args()
    serve_https(a.port, a.cert_dir)
