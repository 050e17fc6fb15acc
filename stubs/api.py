"""Stand-in for the school's API server. Tag leaves_teacher returns the leaves of the user with
the given "uid" (or of the teacher with the given "id"); tag leave_apply stores a pending leave for
"uid". Records live in memory, loaded from a JSON file: python3 stubs/api.py FILE [PORT=8080]"""
import json
import sys
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import parse_qs

users = json.load(open(sys.argv[1]))


def find(key, value):
    return next((u for u in users if value is not None and u.get(key) == value), None)


class Api(BaseHTTPRequestHandler):
    def do_POST(self):
        body = self.rfile.read(int(self.headers.get("Content-Length", 0))).decode()
        form = {k: v[0] for k, v in parse_qs(body).items()}
        if form.get("tag") == "leaves_teacher":
            user = find("uid", form["uid"]) if "uid" in form else find("teacher_id", form.get("id"))
            reply = {"leaves": user["leaves"] if user else []}
        elif form.get("tag") == "leave_apply" and "uid" in form:
            user = find("uid", form["uid"])
            if user is None:
                user = {"uid": form["uid"], "leaves": []}
                users.append(user)
            leave = {k: form.get(k, "") for k in ("leave_type", "startdate", "enddate", "is_half_day", "reason")}
            user["leaves"].append(dict(leave, status="Pending", status_value="0"))
            reply = {"error": False}
        else:
            return self.send_error(400)
        data = json.dumps(reply).encode()
        self.send_response(200)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)


HTTPServer(("127.0.0.1", int(sys.argv[2]) if len(sys.argv) > 2 else 8080), Api).serve_forever()
