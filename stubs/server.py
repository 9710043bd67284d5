#!/usr/bin/env python3
"""Stand-in for the app's web services (login, agents, Matrix agent info, MLS and office lists,
listings, start-up messages, the MLS transition, the agent logo and the EULA page), on localhost.
Python 3 standard library only; answers are computed from each request and a data file.

Usage: server.py [PORT] [DATA_FILE]   (defaults: 8080, data.json beside this file)"""
import json, math, os, sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlparse, parse_qs

HERE = os.path.dirname(os.path.abspath(__file__))
PORT = int(sys.argv[1]) if len(sys.argv) > 1 else 8080
DATA = json.load(open(sys.argv[2] if len(sys.argv) > 2 else os.path.join(HERE, 'data.json'), encoding='utf-8'))


class Handler(BaseHTTPRequestHandler):
    def answer(self, code, body, ctype='application/json'):
        if not isinstance(body, bytes):
            body = json.dumps(body).encode()
        self.send_response(code)
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def base(self):
        return 'http://%s/' % self.headers.get('Host', '127.0.0.1:%d' % PORT)

    def agent(self, agent_id):
        agent = DATA['agents'].get(str(agent_id))
        if agent is None:
            return {'id': agent_id, 'enabled': False}
        return dict(agent, id=agent_id, logo=self.base() + 'logo.png?agent=%s' % agent_id)

    def user(self, form):
        user = DATA['users'].get(form.get('username', [''])[0])
        return user if user and user['password'] == form.get('password', [''])[0] else None

    def handle_request(self, form):
        url = urlparse(self.path)
        path, query = url.path.strip('/'), parse_qs(url.query)
        arg = lambda name, default='': query.get(name, [default])[0]
        # The services know a device only by the headers that every request carries
        if not self.headers.get('X-Device-Id') or not self.headers.get('X-App-Version'):
            return self.answer(400, {'error': 'X-Device-Id and X-App-Version are required'})

        if path == 'login' and form is not None:
            user = self.user(form)
            if user is None:
                return self.answer(200, {'status': 'failure'})
            return self.answer(200, {'status': 'success', 'name': user['name'], 'vowRegistered': user['vowRegistered'],
                                     'agentId': user.get('agentId'), 'favorites': user['favorites']})
        if path == 'agent':
            return self.answer(200, self.agent(arg('id')))
        if path == 'matrix/agentinfo' and form is not None:
            user = self.user(form)
            if user is None:
                return self.answer(401, {'error': 'bad credentials'})
            return self.answer(200, {'agent': self.agent(user.get('agentId')), 'webServiceUrls': [self.base()]})
        if path == 'mls':
            return self.answer(200, DATA['mls'])
        if path == 'offices':
            offices = DATA['offices']
            if 'lat' in query and 'lng' in query:
                lat, lng = float(arg('lat')), float(arg('lng'))
                offices = sorted(offices, key=lambda o: math.hypot(o['lat'] - lat, o['lng'] - lng))
            return self.answer(200, offices)
        if path == 'properties':
            since = int(arg('version', '0'))
            newer = [p for p in DATA['listings'] if p['version'] > since]
            return self.answer(200, {'version': max([since] + [p['version'] for p in newer]), 'properties': newer})
        if path == 'messages':
            return self.answer(200, {'messages': DATA['messages']})
        if path == 'info/mlsappcutover/mlslink':
            move = DATA['transitions'].get(arg('username'))
            if move is None:
                return self.answer(200, {'show': 0})
            installed = arg('homespotter_already_installed') == '1'
            return self.answer(200, {'show': 1, 'force': 1 if move['force'] else 0, 'title': move['title'],
                                     'message': move['message'], 'url': move['appUrl' if installed else 'storeUrl']})
        if path == 'logo.png':
            return self.answer(200, open(os.path.join(HERE, 'agent_logo.png'), 'rb').read(), 'image/png')
        if path == 'eula':
            return self.answer(200, DATA['eula'].encode(), 'text/html; charset=utf-8')
        return self.answer(404, {'error': 'no such service: ' + path})

    def do_GET(self):
        self.handle_request(None)

    def do_POST(self):
        length = int(self.headers.get('Content-Length', 0))
        self.handle_request(parse_qs(self.rfile.read(length).decode()))

    def log_message(self, fmt, *args):
        sys.stderr.write('stub: %s %s\n' % (self.headers.get('X-Device-Id', '-') if hasattr(self, 'headers') else '-', fmt % args))


if __name__ == '__main__':
    server = ThreadingHTTPServer(('127.0.0.1', PORT), Handler)
    print('stub services on http://127.0.0.1:%d/' % PORT, flush=True)
    server.serve_forever()
