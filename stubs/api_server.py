#!/usr/bin/env python3
"""Stand-in for the company's HTTP API and for the weather service the app asks.

The real servers can't be had here. This one answers every call the app makes, working each
answer out of api_data.json (one company, its users, orders and past positions, weather places)
and of what the app has posted since it started: saved images change an order's status, posted
positions change the drivers' list, their last status and their driver log. Nothing is written
to disk.

    python3 stubs/api_server.py [--port N]

listens on 127.0.0.1 (port 0 picks a free one) and prints the two settings that point the app
at it, as Java system properties.
"""
import argparse
import datetime
import html
import json
import os
import re
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote, urlsplit

STATUS_FIELDS = {"Driving": "DrivingHours", "On Duty": "OnDutyHours",
                 "Off Duty": "OffDutyHours", "Sleeper": "SleeperHours"}


class Store:
    """The data file, and all that the app posts, in memory."""

    def __init__(self, data, today):
        self.lock = threading.Lock()
        self.company = data["company"]
        self.users = {u["id"]: u for u in data["users"]}
        self.orders = []
        spec = data["orders"]
        for i in range(spec["count"]):
            self.orders.append({
                "id": str(1001 + i), "number": "SHP%d" % (1001 + i), "driver": spec["driver"],
                "origin": spec["origins"][i % len(spec["origins"])],
                "destination": spec["destinations"][i % len(spec["destinations"])],
                "equipment": spec["equipment"][i % len(spec["equipment"])],
                "length": str(40 + i % 14), "weight": str(20000 + 1000 * i), "images": []})
        self.orders += data["extra_orders"]
        for order in self.orders:
            for image in order["images"]:
                image["SHIPMENT_N"] = order["number"]
        self.positions = []
        for p in data["positions"]:
            day = today - datetime.timedelta(days=p["days_ago"])
            hour, minute = map(int, p["time"].split(":"))
            self.add_position(p["user"], p["lat"], p["long"], p["location"], p["status"],
                              datetime.datetime.combine(day, datetime.time(hour, minute)))
        self.weather = data["weather"]
        self.devices = []

    def add_position(self, user_id, lat, long, location, status, when):
        self.positions.append({"Id": len(self.positions) + 1, "user": user_id, "lat": float(lat),
                               "long": float(long), "location": location, "status": status,
                               "time": when})

    def user_positions(self, user_id):
        return sorted((p for p in self.positions if p["user"] == user_id), key=lambda p: p["time"])

    def order(self, number):
        return next((o for o in self.orders if o["number"].lower() == number.lower()), None)


def int_or_none(text):
    try:
        return int(text)
    except (TypeError, ValueError):
        return None


def hours(seconds):
    minutes = int(seconds // 60)
    return "%d:%02d" % (minutes // 60, minutes % 60)


class Api:
    """One method a call; each takes the form (or query) fields and returns (status, body)."""

    def __init__(self, store):
        self.store = store

    def login(self, f):
        user = next((u for u in self.store.users.values()
                     if u["email"].lower() == f.get("UserName", "").lower()), None)
        if user is None or user["password"] != f.get("Password"):
            return {"message": "Invalid user name or password"}
        return {"message": "Login Successfully", "UserID": user["id"], "CompanyID": self.store.company["id"],
                "CompanyName": self.store.company["name"], "UserName": user["email"], "UsrType": user["type"],
                "Phone": user["phone"], "fax": user["fax"], "EmailID": user["email"], "SSN": user["ssn"],
                "CreatedDT": user["created"], "FName": user["first"], "LName": user["last"], "status": True,
                "BussinessCat": user["category"], "UserGroup": user["group"]}

    def getorderlisting(self, f):
        if int_or_none(f.get("CompanyId")) != self.store.company["id"]:
            return []
        driver = int_or_none(f.get("driverId"))
        orders = [o for o in self.store.orders if "driverId" not in f or o["driver"] == driver]
        size = max(int_or_none(f.get("PageSize")) or 17, 1)
        page = max(int_or_none(f.get("PageIndex")) or 1, 1)
        pages = (len(orders) + size - 1) // size
        return [{"PageIndex": page, "TotalPages": pages, "Shipment": {
            "Id_Shipm": o["id"], "SHIPMENT_N": o["number"], "ShipperAddressDetail": o["origin"],
            "ConsigneeAddressDetail": o["destination"], "REQ_EQUIP": o["equipment"],
            "ShipRateDetails": {"LENGTH": o["length"], "WEIGHT": o["weight"]},
            "lstBOLImages": [{k: i.get(k, "") for k in ("SHIPMENT_N", "ImageType", "var2")} for i in o["images"]]}}
            for o in orders[(page - 1) * size:page * size]]

    def savebolimage(self, f):
        order = self.store.order(f.get("SHIPMENT_N", ""))
        if order is None:
            return {"Message": "Shipment %s not found" % f.get("SHIPMENT_N", "")}
        order["images"].append(dict(f, SHIPMENT_N=order["number"]))
        return {"Message": "Saved successfully"}

    def postuserdevicedetail(self, f):
        if not any(u["email"].lower() == f.get("UserName", "").lower() for u in self.store.users.values()):
            return {"message": "Unknown user"}
        self.store.devices.append(f)
        return {"message": "Device details saved successfully"}

    def punchdriverlocation(self, f):
        user_id = int_or_none(f.get("UserId"))
        if user_id not in self.store.users:
            return {"message": "Unknown user"}
        try:
            self.store.add_position(user_id, f["Latitude"], f["Longitude"], f.get("Location", ""),
                                    f.get("Status", ""), datetime.datetime.now())
        except (KeyError, ValueError):
            return {"message": "Latitude and Longitude are required"}
        return {"message": "Location saved successfully"}

    def getalldriverlocationslisting(self, f):
        data = []
        if int_or_none(f.get("compId")) == self.store.company["id"]:
            for user in self.store.users.values():
                positions = self.store.user_positions(user["id"])
                if user["type"] == 2 and positions:
                    p = positions[-1]
                    data.append({"Id": p["Id"], "UserId": user["id"], "Lati": str(p["lat"]), "Longi": str(p["long"]),
                                 "CreateDate": p["time"].strftime("%m/%d/%Y %H:%M"), "Attribute1": p["location"],
                                 "Attribute2": p["status"], "Attribute3": "", "FName": user["first"],
                                 "LName": user["last"]})
        if not data:
            return {"status": "No Record Found", "data": []}
        return {"status": "Successfull", "data": data}

    def getdriverlaststatus(self, f):
        positions = [p for p in self.store.user_positions(int_or_none(f.get("UserId"))) if p["status"]]
        if not positions:
            return {"message": "", "data": None}
        return {"message": "", "data": {"Attribute2": positions[-1]["status"]}}

    def getdriversummerylisting(self, f):
        user_id = int_or_none(f.get("usrId"))
        day = f.get("startDate", "")
        positions = [p for p in self.store.user_positions(user_id) if p["time"].strftime("%Y-%m-%d") == day]
        if not positions:
            return {"status": "No Record Found", "message": "No driving data for %s" % day, "data": []}
        spent = dict.fromkeys(STATUS_FIELDS.values(), 0)
        driving = []
        for here, following in zip(positions, positions[1:]):
            if here["status"] in STATUS_FIELDS:
                spent[STATUS_FIELDS[here["status"]]] += (following["time"] - here["time"]).total_seconds()
            if here["status"] == "Driving":
                driving.append((here["time"], following["time"]))
        if positions[-1]["status"] == "Driving":
            driving.append((positions[-1]["time"], positions[-1]["time"]))
        summary = {"Id": "%s-%s" % (user_id, day), "UserId": user_id, "DrivingDate": day,
                   "DrivingStartTime": driving[0][0].strftime("%H:%M") if driving else "",
                   "DrivingEndTime": driving[-1][1].strftime("%H:%M") if driving else "",
                   "StartCordinates": "%s,%s" % (positions[0]["lat"], positions[0]["long"]),
                   "EndCordinates": "%s,%s" % (positions[-1]["lat"], positions[-1]["long"])}
        summary.update({k: hours(v) for k, v in spent.items()})
        return {"status": "Successfull", "message": "", "data": [{"driverSummery": summary}]}

    def weather(self, query):
        point = re.search(r"\(\s*(-?[\d.]+)\s*,\s*(-?[\d.]+)\s*\)", query)
        if point is None or not self.store.weather:
            return {"query": {"count": 0, "results": None}}
        lat, long = float(point.group(1)), float(point.group(2))
        place = min(self.store.weather, key=lambda w: (w["lat"] - lat) ** 2 + (w["long"] - long) ** 2)
        now = datetime.datetime.now(datetime.timezone.utc)
        return {"query": {"count": 1, "results": {"channel": {"item": {"condition": {
            "code": place["code"], "date": now.strftime("%a, %d %b %Y %I:00 %p UTC"),
            "temp": str(place["temp"]), "text": place["text"]}}}}}}

    def showbolimages(self, f):
        order = self.store.order(f.get("SHIPMENT_N", ""))
        if order is None:
            return 404, "<html><body><h1>Shipment not found</h1></body></html>"
        rows = []
        for image in order["images"]:
            picture = ""
            if image.get("ImgString"):
                picture = '<img src="data:image/png;base64,%s" width="300">' % "".join(image["ImgString"].split())
            rows.append("<li>%s %s %s %s %s</li>" % (tuple(
                html.escape(image.get(k, "")) for k in ("ImageType", "var2", "DeliveryTime", "Notes")) + (picture,)))
        return 200, "<html><body><h1>Shipment %s</h1><p>%s to %s</p><ul>%s</ul></body></html>" % (
            html.escape(order["number"]), html.escape(order["origin"]), html.escape(order["destination"]),
            "".join(rows) or "<li>No images saved</li>")


CALLS = {"login", "getorderlisting", "savebolimage", "postuserdevicedetail", "punchdriverlocation",
         "getalldriverlocationslisting", "getdriverlaststatus", "getdriversummerylisting", "showbolimages"}


class Handler(BaseHTTPRequestHandler):
    api = None

    def handle_call(self, body):
        url = urlsplit(self.path)
        fields = {k: v[0] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        fields.update({k: v[0] for k, v in parse_qs(body, keep_blank_values=True).items()})
        path = url.path.lower().rstrip("/")
        name = path.rsplit("/", 1)[-1]
        with self.api.store.lock:
            if path.endswith("/weather"):
                self.send(200, self.api.weather(unquote(url.query)))
            elif path.startswith("/api/") and name in CALLS:
                answer = getattr(self.api, name)(fields)
                if name == "showbolimages":
                    self.send(answer[0], answer[1], "text/html; charset=utf-8")
                else:
                    self.send(200, answer)
            else:
                self.send(404, {"message": "No such call: " + url.path})

    def do_GET(self):
        self.handle_call("")

    def do_POST(self):
        length = int(self.headers.get("Content-Length") or 0)
        self.handle_call(self.rfile.read(length).decode("utf-8"))

    def send(self, code, body, content_type="application/json"):
        data = (body if isinstance(body, str) else json.dumps(body)).encode("utf-8")
        self.send_response(code)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def log_message(self, fmt, *args):
        sys.stderr.write("api_server: %s\n" % (fmt % args))


def main():
    parser = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    parser.add_argument("--port", type=int, default=0)
    parser.add_argument("--data", default=os.path.join(os.path.dirname(os.path.abspath(__file__)), "api_data.json"))
    args = parser.parse_args()
    with open(args.data) as f:
        Handler.api = Api(Store(json.load(f), datetime.date.today()))
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    base = "http://127.0.0.1:%d" % server.server_address[1]
    print("load_access.host_url=%s/api/" % base)
    print("load_access.weather_url=%s/weather?q=" % base, flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
